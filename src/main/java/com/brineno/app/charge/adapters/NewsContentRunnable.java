/*
 * Wraps the selected item's content in a right-to-left, justified HTML page and loads it into the
 * dialog's WebView. Before loading, it gives the view a transparent background, a long-press
 * listener that consumes the press, and a client that sends link taps to other apps.
 */
package com.brineno.app.charge.adapters;

import android.graphics.Color;
import android.webkit.WebView;

class NewsContentRunnable implements Runnable {
    final NewsClickListener clickListener;
    final WebView webView;

    NewsContentRunnable(NewsClickListener clickListener, WebView webView) {
        this.clickListener = clickListener;
        this.webView = webView;
    }

    public void run() {
        String data = clickListener.news.content;

        // The content is inserted as-is, so any markup it holds is rendered as HTML.
        String content = "<html<body><div style='text-align:justify; " +
                "direction: rtl; line-height: 2.0em; font-size: 14px; color: #000'>" +
                data +
                "</div></body></html>";

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnLongClickListener(new NoLongClickListener(this));
        webView.setWebViewClient(new NewsWebViewClient(this));
        // Loaded as markup, not as a data: URL, so the '#' of the colour starts no fragment.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
