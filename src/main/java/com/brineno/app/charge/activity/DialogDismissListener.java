package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    public void onDismiss(DialogInterface dialoginterface) {
        activity.finish();
    }

    private final DialogActivity activity;

    DialogDismissListener(DialogActivity dialogactivity) {
        activity = dialogactivity;
    }
}
