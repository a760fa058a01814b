/*
 * Positive button of the close confirmation; it calls CloseAppClickListener.closeApp(true), which
 * cancels the download, finishes the dashboard and exits the process.
 */
package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class CloseAppConfirmListener implements DialogInterface.OnClickListener {
    CloseAppConfirmListener(CloseAppClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.closeApp(true);
    }

    private final CloseAppClickListener parent;
}
