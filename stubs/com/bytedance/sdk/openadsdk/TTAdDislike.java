// Stand-in for the Pangle (TT) SDK's TTAdDislike.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        /**
         * TTAdNative.load ignores the timeout argument: the answer comes on the main looper with
         * no deadline, while in the real SDK the timeout bounds the load.
         */
        default void onRefuse() {
        }
    }
}
