/*
 * Handles a user's refusal of the privacy agreement by asking for confirmation in a dialog.
 * Confirming closes the current activity; cancelling only dismisses the dialog.
 */
package com.prinenor.mspbridgeplugin.plugins.reject;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinenor.mspbridgeplugin.HadesPlugin;

public class HadesBridgeRejectLicensePlugin extends HadesPlugin {
    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    //拒绝
    public void rejectLicence(String args, String callbackid) {
        try {
            // Dialogs must be built and shown on the UI thread. The try block only covers posting
            // this runnable, so no success callback is sent, and the error callback fires only if
            // posting fails.
            relate.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder =new AlertDialog.Builder(relate.getActivity());
                    builder.setTitle("拒绝隐私协议将导致应用不可用");
                    builder.setMessage("确定拒绝？");
                    // Cancelable, so the back key leaves the app running, just like the negative
                    // button.
                    builder.setCancelable(true);
                    builder.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relate.getActivity().finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog =builder.create();
                    dialog.show();

                }
            });

        }catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid,e.getMessage());
        }
    }

}
