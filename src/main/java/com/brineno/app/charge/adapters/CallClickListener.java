/*
 * Dials the charge code that PinDialogListener stored on its view holder when the pin dialog's
 * call button is tapped, by starting an ACTION_CALL intent from the current activity.
 */
package com.brineno.app.charge.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import static com.brineno.app.charge.G.currentActivity;

class CallClickListener implements View.OnClickListener {

    final PinDialogListener dialogListener;

    CallClickListener(final PinDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        String codeNew = dialogListener.owner.code.replace("#", Uri.encode("#"));
        Uri uri = Uri.parse("tel:" + codeNew);
        currentActivity.startActivity(new Intent(Intent.ACTION_CALL, uri));
    }
}
