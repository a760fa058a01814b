/*
 * Either starts the pending G.launchIntent, clearing it so the next resume does not start it
 * again, or shows the dialog DialogManager builds once it is ready. The dismiss listener is
 * attached after show. On API 11+ a touch outside finishes the activity.
 */
package com.brineno.app.charge.activity;

import android.app.Activity;
import android.app.Dialog;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.DialogManager;

public class DialogActivity extends Activity {
    Dialog currentDialog = null;

    @Override
    protected void onResume() {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(true);
        }

        G.logDebug("has Dialog " + DialogManager.isReady());

        if (G.launchIntent != null) {
            startActivity(G.launchIntent);
            G.launchIntent = null;
        } else {
            if (DialogManager.isReady()) {
                currentDialog = DialogManager.createDialog(this);
                if (currentDialog != null) {
                    currentDialog.show();
                    currentDialog.setOnDismissListener(new DialogDismissListener(this));
                }
            }
        }
    }

}
