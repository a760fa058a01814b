/*
 * Checks the news flow end to end. launchPoll waits for the launch-time fetch to fill the news
 * table. The tests then read the table back through count and raw queries and compare it with the
 * dashboard badge, the notification, the NewsActivity list and its detail dialog. A later poll is
 * forced by advancing the main looper, and it must add only rows whose news_id is not already
 * stored. Every test starts with launchPoll because the table and the count field are shared state
 * whose contents depend on the poll having run.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.res_1054.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The where text is appended straight after the table name, so a filter must begin with a
     * space, as in " WHERE is_read='0'". An empty string counts every row, args fill the ?
     * placeholders in order, and try-with-resources closes the cursor once the count is taken.
     */
    static int count(String where, String... args) {
        try (Cursor c = G.database.rawQuery("SELECT * FROM news" + where, args)) {
            return c.getCount();
        }
    }

    /** The news G's poller fetched at launch, stored in the table. */
    static void launchPoll() {
        StandInClient.waitUp();
        G.newsCount = 0;   // static, left by an earlier test
        // The condition becomes true once the news table holds at least one row, so the callers
        // can rely on a non-empty table.
        StandInClient.await(() -> count("") > 0);
    }

    @Test
    public void pollStoresTheNewsAndTheDashboardCountsThem() {
        launchPoll();
        int stored = count("");
        // Every stored row must have been counted and still be unread, so the three numbers agree:
        // for example 3 rows, newsCount 3 and 3 rows with is_read '0'.
        assertEquals(stored, G.newsCount);
        assertEquals(stored, count(" WHERE is_read='0'"));
        // Ordering by id and taking one row gives the first inserted item, which must carry
        // news_id "1", content starting with a paragraph tag and a non-empty date.
        try (Cursor first = G.database.rawQuery("SELECT * FROM news ORDER BY id LIMIT 1", null)) {
            first.moveToFirst();
            assertEquals("1", first.getString(first.getColumnIndex("news_id")));
            assertEquals("خوش آمدید", first.getString(first.getColumnIndex("title")));
            assertTrue(first.getString(first.getColumnIndex("content")).startsWith("<p>"));
            assertTrue(first.getString(first.getColumnIndex("date")).length() > 0);
        }

        // The dashboard is built only after the poll has finished, so its badge shows the final
        // stored count.
        DashboardActivity dash = DashboardTest.dashboard();
        TextView badge = dash.findViewById(R.id.txtNewsCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(stored), badge.getText().toString());
        NotificationManager manager = (NotificationManager) G.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification; its text embeds the same stored count, and
        // its PendingIntent must start NewsActivity.
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("شما " + stored + " خبر جدید دارید.", shadowOf(note).getContentText().toString());
        assertEquals(NewsActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tappingAnItemMarksItReadAndShowsIt() {
        launchPoll();
        DashboardActivity dash = DashboardTest.dashboard();
        // The news screen is built from the intent that clicking ButtonNews starts, so the test
        // follows the dashboard's own navigation.
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class,
                DashboardTest.click(dash, R.id.ButtonNews)).setup();
        DashboardTest.idle();
        ListView list = screen.get().findViewById(R.id.lstServices);
        View row = list.getChildAt(0);   // newest first
        String id, title, content, date;
        // The highest id is the newest row, which matches the list's first child; its fields are
        // what the row and the dialog must show.
        try (Cursor newest = G.database.rawQuery("SELECT * FROM news ORDER BY id DESC LIMIT 1", null)) {
            newest.moveToFirst();
            id = newest.getString(newest.getColumnIndex("news_id"));
            title = newest.getString(newest.getColumnIndex("title"));
            content = newest.getString(newest.getColumnIndex("content"));
            date = newest.getString(newest.getColumnIndex("date"));
        }
        assertEquals(title, ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        View unread = row.findViewById(R.id.imgRead);
        assertEquals(View.VISIBLE, unread.getVisibility());

        // Clicking the title layout must hide the unread marker and write is_read '1' for exactly
        // one row, and that row must carry the news_id of the first list entry.
        row.findViewById(R.id.layoutNewsTitle).performClick();
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(1, count(" WHERE is_read='1'"));
        assertEquals(1, count(" WHERE is_read='1' AND news_id=?", id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.txtNewsTitle)).getText().toString());
        assertEquals(date, ((TextView) dialog.findViewById(R.id.txtDate)).getText().toString());
        // The main looper is drained before the WebView is read, so any pending load has already
        // run.
        DashboardTest.idle();
        WebView page = dialog.findViewById(R.id.webViewDescription);
        // loaded as markup: a data: URL would end the page at the colour's '#', before the text
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(content));

        // still read when the screen comes back
        dialog.dismiss();
        // A pause and resume followed by a looper drain refresh the list before its first child is
        // inspected again.
        screen.pause().resume();
        DashboardTest.idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgRead).getVisibility());
    }

    @Test
    public void laterPollStoresOnlyNewerItems() {
        launchPoll();
        int before = count("");
        // nanoTime makes the title unique per run, so the WHERE title=? check finds only the item
        // posted here.
        String title = "خبر آزمون " + System.nanoTime();
        // Title and markup are URL-encoded so the form body carries the non-ASCII text and the
        // angle brackets intact.
        StandInClient.post("/test/news", "title=" + URLEncoder.encode(title, StandardCharsets.UTF_8)
                + "&content=" + URLEncoder.encode("<p>متن</p>", StandardCharsets.UTF_8));
        // The count is reset so that the wait below ends only when the later poll reports new
        // items.
        G.newsCount = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));   // the poller's next turn
        StandInClient.await(() -> G.newsCount > 0);
        // Only the newly fetched items may be added: with 5 rows before and newsCount 1, the table
        // must hold 6.
        assertEquals(before + G.newsCount, count(""));
        assertEquals(1, count(" WHERE title=?", title));
        // If one news_id sat in two rows, the distinct count would fall below count("").
        try (Cursor c = G.database.rawQuery("SELECT COUNT(DISTINCT news_id) FROM news", null)) {
            c.moveToFirst();
            assertEquals(count(""), c.getInt(0));   // nothing stored twice
        }
    }
}
