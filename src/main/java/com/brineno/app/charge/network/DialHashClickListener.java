/*
 * On click, dials DialogManager.ussdCode through ACTION_CALL, with every '#' removed and a single
 * encoded '#' appended at the end.
 */
package com.brineno.app.charge.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialHashClickListener implements View.OnClickListener {
    final Context context;

    DialHashClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // For example, "*140#2#" becomes "*1402%23", while a code with one trailing '#' gives the
        // same URI as DialEncodedClickListener.
        String encodedUssdCode = DialogManager.ussdCode.replace("#", "") + Uri.encode("#");

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + encodedUssdCode));
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }

}
