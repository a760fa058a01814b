/*
 * Click handler that asks Android to open G.siteUrl with whatever app handles a VIEW intent,
 * starting it from the About Us activity passed in.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brineno.app.charge.G;

class AboutUsLinkListener implements View.OnClickListener {
    AboutUsLinkListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(G.siteUrl)));
    }

    private final AboutUsActivity activity;
}
