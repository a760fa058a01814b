/*
 * Lists every row of the news table, highest id first, through NewsAdapter, and refreshes the
 * shown rows each time the screen resumes.
 */
package com.brineno.app.charge.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.NewsAdapter;
import com.brineno.app.charge.model.ChargeDetails;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class NewsActivity extends BaseActionBarActivity {

    ArrayList newsItems = new ArrayList();
    ArrayAdapter newsAdapter;

    @Override
    protected void onResume() {
        // Other screens, such as OperatorsActivity, use G.currentActivity as the context for
        // starting activities.
        G.currentActivity = this;
        super.onResume();
        // This only redraws rows from items already held; the table is not queried again, so rows
        // added later appear only when the activity is created again.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators_services);
        setupActionBar();
        logoText.setText(G.resources.getString(R.string.news));

        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(new NewsBackListener(this));
        ListView listView = (ListView) findViewById(R.id.lstServices);
        newsAdapter = new NewsAdapter(newsItems);
        listView.setAdapter(newsAdapter);
        newsAdapter.clear();
        // Each row becomes a ChargeDetails item: id is read as an int and every other column,
        // is_read included, is read as a string.
        Cursor results = G.database.rawQuery("SELECT * FROM news ORDER BY id DESC", null);
        while (results.moveToNext()) {
            ChargeDetails newsItem = new ChargeDetails();
            newsItem.id = results.getInt(results.getColumnIndex("id"));
            newsItem.newsId = results.getString(results.getColumnIndex("news_id"));
            newsItem.title = results.getString(results.getColumnIndex("title"));
            newsItem.content = results.getString(results.getColumnIndex("content"));
            newsItem.isRead = results.getString(results.getColumnIndex("is_read"));
            newsItem.date = results.getString(results.getColumnIndex("date"));
            newsAdapter.add(newsItem);
        }
        // The cursor is closed once every row has been copied into an item.
        results.close();
        newsAdapter.notifyDataSetChanged();
    }

}
