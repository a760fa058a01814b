/*
 * Handles the confirm button of the insert dialog. It copies the typed fields into
 * OperatorServicesAdapter's shared static fields and fills the placeholder phrases of the item's
 * dial template with them. If validate accepts the values, it dials the result and closes the
 * dialog. The case taken depends on the mode that chooseMode set while the dialog was built, so
 * showInsertDialog must have run for the same item first.
 */
package com.brineno.app.charge.adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.brineno.app.charge.model.ChargeRequest;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.adapters.OperatorServicesAdapter.*;

final class ConfirmClickListener implements View.OnClickListener {

    final ChargeRequest modeItem;

    ConfirmClickListener(ChargeRequest item) {
        this.modeItem = item;
    }

    @Override
    public void onClick(View v) {
        String callPendingValue = "";
        String dieiz = Uri.encode("#");
        // Each case writes the static fields before validate runs, because validate reads those
        // fields and not the inputs; e.g. for "changeWaitingSong" a template "*1*old song code*new
        // song code#" with 12 and 34 becomes "*1*12*34#".
        switch (mode) {
            case "insertWaitingSong":
                firstSongCode = songCodeInput.getText().toString();
                callPendingValue = modeItem.value.replace("first song code", firstSongCode);
                break;
            case "changeWaitingSong":
                oldSongCode = oldSongCodeInput.getText().toString();
                newSongCode = newSongCodeInput.getText().toString();
                callPendingValue = modeItem.value.replace("old song code", oldSongCode).replace("new song code", newSongCode);
                break;
            case "insertAmount":
                pin = pinInput.getText().toString();
                amount = amountInput.getText().toString();
                number = numberInput.getText().toString();
                callPendingValue = modeItem.value.replace("pins", pin).replace("destination numbers", number).replace("amount", amount);
                break;
            case "insertNewNumber":
                number = numberInput.getText().toString();
                callPendingValue = modeItem.value.replace("number", number);
                break;
            case "changeNumbers":
                oldNumbers = oldNumberInput.getText().toString();
                newNumbers = newNumberInput.getText().toString();
                callPendingValue = modeItem.value.replace("old numbers", oldNumbers).replace("new numbers", newNumbers);
                break;
            case "insertCode":
                pin = pinInput.getText().toString();
                callPendingValue = modeItem.value.replace("pin", pin);
                break;
        }
        if (validate(modeItem)) {
            // '#' is percent-encoded because in a tel: URI it would start a fragment and cut off
            // the rest of the code.
            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPendingValue.replace("#", dieiz)));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(callIntent);
            // The code's template, without the PIN and numbers the user typed into it.
            Log.i("LOG", modeItem.value);
            dialog.dismiss();
            callIntent = null;
        }
    }
}
