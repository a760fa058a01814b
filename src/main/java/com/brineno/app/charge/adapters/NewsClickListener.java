/*
 * Handles a tap on a news title. It marks the item read in the news table and in memory, then
 * opens a cancelable, title-less dialog with the item's title and date. The HTML body is filled by
 * a NewsContentRunnable posted to G.mainHandler, which reads the item through this listener's news
 * field.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.ChargeDetails;
import com.brineno.app.res_1054.R;

class NewsClickListener implements View.OnClickListener {
    final NewsViewHolder holder;
    final ChargeDetails news;

    NewsClickListener(NewsViewHolder holder, ChargeDetails news) {
        this.holder = holder;
        this.news = news;
    }

    public void onClick(View view) {

        try {
            // The id goes in as a bind argument, not as concatenated text. A failed update is only
            // logged, and the dialog still opens.
            G.database.execSQL("UPDATE news " + "SET is_read='1' WHERE news_id=?", new Object[]{news.newsId});
        } catch (Exception e) {
            G.logDebug("problem in updating table in news: " + e.getMessage());
        }

        // Hidden at once, even if the database update failed; the item keeps it for later binds.
        holder.readIcon.setVisibility(View.GONE);
        // Setting the in-memory flag makes NewsViewHolder.bindNews keep the icon hidden when this
        // row is rebound or recycled.
        news.isRead = "1";
        Dialog dialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_news);

        WebView webview = (WebView) dialog.findViewById(R.id.webViewDescription);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtNewsTitle);
        TextView txtDate = (TextView) dialog.findViewById(R.id.txtDate);

        txtTitle.setText(news.title);
        txtDate.setText(news.date);

        NewsContentRunnable runnable = new NewsContentRunnable(this, webview);
        // Queued instead of run inline, so the WebView content is loaded by that runnable rather
        // than here.
        G.mainHandler.post(runnable);
        dialog.show();
    }
}
