/*
 * Builds the dialogs that ask the user to confirm an app ad's download and reports the user's
 * choice through OnDownloadDialogBtnClickListener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 联盟SDK对话框
 */
public final class UnionSDKDialog {

    /**
     * Receives the user's choice: onDownload for the confirm button and onCancel for the cancel
     * button. Each button closes the dialog first.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /**
     * Builds, without showing, the dialog that asks before an app ad's download starts. A dialog
     * needs an activity window, so a context that is not an activity is replaced by the current
     * activity.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Context dialogContext = context;
        Activity current = UnionActivityUtils.getInstance().getCurrentActivity();
        // The original context is kept when it is already an activity, and also when no current
        // activity is known.
        if (!(context instanceof Activity) && current != null) {
            dialogContext = current;
        }
        // Falls back to the generic 该应用 when adInfo is null or its appName is empty, so the
        // message always names something.
        String appName = adInfo == null || TextUtils.isEmpty(adInfo.appName) ? "该应用" : adInfo.appName;
        // The dialog is only created, not shown, so the caller decides when to show it. Dismissing
        // it any other way calls neither listener method.
        return new AlertDialog.Builder(dialogContext)
                .setTitle("下载提示")
                .setMessage("确定要下载" + appName + "吗？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another dialog does not stack it on this one.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
