/*
 * On click, dials the shared DialogManager.ussdCode through ACTION_CALL, with each '#'
 * percent-encoded so the tel: URI keeps it instead of reading it as a fragment.
 */
package com.brineno.app.charge.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialEncodedClickListener implements View.OnClickListener {
    final Context context;

    DialEncodedClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // For example, "*140*1#" becomes "*140*1%23".
        String encodedUssdCode = DialogManager.ussdCode.replace("#", Uri.encode("#"));

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + encodedUssdCode));
        // Needed when context is not an Activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }

}
