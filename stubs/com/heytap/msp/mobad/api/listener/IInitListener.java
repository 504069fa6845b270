// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.listener.IInitListener.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String reason);
}
