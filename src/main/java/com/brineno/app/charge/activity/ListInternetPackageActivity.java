/*
 * Lists every row of the internet_package table, newest id first, on the activity_list_top_up
 * layout. Each row becomes a TopUpItem carrying package id, package name, amount and phone number,
 * and is fed to an InternetPackageAdapter bound to the ListView. The empty message is hidden only
 * when a row exists. The activity handles its own action-bar clicks in onClick.
 */
package com.brineno.app.charge.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.InternetPackageAdapter;
import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class ListInternetPackageActivity extends BaseActionBarActivity implements View.OnClickListener {
    ListView listView;
    TextView emptyText;
    ArrayList items = new ArrayList();
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_top_up);
        setupActionBar();
        logoText.setText(G.resources.getString(R.string.internet_package_report));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ListView);
        emptyText = (TextView) findViewById(R.id.txtNoList);
        // The size mask isolates the screen class. On a large screen the text takes
        // text_button_big in pixels, and above large it takes 32 sp. Below large the layout value
        // stays.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, G.resources.getDimension(R.dimen.text_button_big));
        } else if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            emptyText.setTextSize(32);
        }
        adapter = new InternetPackageAdapter(items);
        listView.setAdapter(adapter);
        adapter.clear();
        // Selects all stored package purchases, with the highest id, the newest, listed first.
        Cursor c = G.database.rawQuery("SELECT * FROM internet_package" + " ORDER BY id DESC", null);
        // The first row hides the empty message and shows the list. With zero rows nothing changes
        // and the message remains.
        while (c.moveToNext()) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // TopUpItem is reused here, and only its package fields are filled. The operator field
            // is left unset.
            TopUpItem item = new TopUpItem();
            item.id = c.getInt(c.getColumnIndex("id"));
            item.status = c.getString(c.getColumnIndex("status"));
            item.tranId = c.getString(c.getColumnIndex("tran_id"));
            item.packageId = c.getString(c.getColumnIndex("package_id"));
            item.packageName = c.getString(c.getColumnIndex("package_name"));
            item.amount = c.getString(c.getColumnIndex("amount"));
            item.cellPhone = c.getString(c.getColumnIndex("cell_phone"));
            item.date = c.getString(c.getColumnIndex("date"));
            // Offline only when the column holds exactly "1".
            item.isOffline = c.getString(c.getColumnIndex("isOffline")).equals("1");
            adapter.add(item);
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * Every click gives a 30 ms vibration. Only a view with id R.id.actionbarLogo finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        Vibrator vibe = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(30);
        if (v.getId() == R.id.actionbarLogo) {
            this.finish();
        }
    }
}
