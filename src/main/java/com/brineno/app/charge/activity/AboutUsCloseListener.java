/*
 * Click handler that closes the About Us screen by finishing the activity passed to its
 * constructor.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class AboutUsCloseListener implements View.OnClickListener {
    AboutUsCloseListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    private final AboutUsActivity activity;
}
