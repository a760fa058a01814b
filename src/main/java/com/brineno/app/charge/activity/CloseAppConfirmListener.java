package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class CloseAppConfirmListener implements DialogInterface.OnClickListener {
    CloseAppConfirmListener(CloseAppClickListener closeappclicklistener) {
        parent = closeappclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        parent.closeApp(true);
    }

    private final CloseAppClickListener parent;
}
