/*
 * Consumes every long press on the news WebView by returning true, so the press is reported as
 * handled and goes no further.
 */
package com.brineno.app.charge.adapters;

import android.view.View;

class NoLongClickListener implements View.OnLongClickListener {
    final NewsContentRunnable runnable;

    NoLongClickListener(NewsContentRunnable runnable) {
        this.runnable = runnable;
    }

    public boolean onLongClick(View view) {
        return true;
    }
}
