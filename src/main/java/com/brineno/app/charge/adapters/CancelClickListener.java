/*
 * Closes the shared insert dialog held by OperatorServicesAdapter when its return button is
 * tapped.
 */
package com.brineno.app.charge.adapters;

import android.view.View;

import static com.brineno.app.charge.adapters.OperatorServicesAdapter.dialog;

final class CancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
