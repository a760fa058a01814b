/*
 * Intercepts link navigation inside the news WebView. A non-null URL is opened through an
 * ACTION_VIEW intent, the row's read icon is hidden, and returning true stops the WebView from
 * loading it itself.
 */
package com.brineno.app.charge.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsContentRunnable runnable;

    NewsWebViewClient(NewsContentRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.getContext().startActivity(intent);
            runnable.clickListener.holder.readIcon.setVisibility(View.GONE);
            return true;
        }

        // With a null URL, returning false lets the WebView handle the load.
        return false;
    }
}
