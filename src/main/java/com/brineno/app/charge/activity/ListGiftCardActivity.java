/*
 * Lists pin table rows whose pin_product_kind starts with "GC", newest id first. onCreate reads
 * each row into a PinItem for a GiftCardAdapter shown in the ListView. The empty message is
 * replaced by the list once a row is found. ListGiftCardBackListener handles the action-bar tap.
 */
package com.brineno.app.charge.activity;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.GiftCardAdapter;
import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class ListGiftCardActivity extends BaseActionBarActivity {
    ListView listView;
    TextView emptyText;
    ArrayList items = new ArrayList();
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pin);
        setupActionBar();
        logoText.setText(G.resources.getString(R.string.gift_card_report));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(new ListGiftCardBackListener(this));

        listView = (ListView) findViewById(R.id.ListView);
        emptyText = (TextView) findViewById(R.id.txtNoList);
        // The size class comes from masking screenLayout. For a large screen the pixel value of
        // text_button_big is used, and for any larger class a fixed 32 sp. Other screens keep the
        // layout's text size.
        int screenSize = G.appContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, G.resources.getDimension(R.dimen.text_button_big));
        } else if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            emptyText.setTextSize(32);
        }
        adapter = new GiftCardAdapter(items);
        listView.setAdapter(adapter);
        adapter.clear();
        // 'GC%' selects kinds beginning with GC. Rows with higher ids, which are newer inserts,
        // come first.
        Cursor c = G.database.rawQuery("SELECT * FROM pin WHERE pin_product_kind LIKE 'GC%'" + " ORDER BY id DESC", null);
        // The list is shown and the message hidden on the first row. If the query returns nothing,
        // the message stays.
        while (c.moveToNext()) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            PinItem item = new PinItem();
            item.id = c.getInt(c.getColumnIndex("id"));
            item.status = c.getString(c.getColumnIndex("status"));
            item.tranId = c.getString(c.getColumnIndex("tran_id"));
            item.productName = c.getString(c.getColumnIndex("pin_product_name"));
            item.productKind = c.getString(c.getColumnIndex("pin_product_kind"));
            item.unitAmount = c.getString(c.getColumnIndex("unit_amount"));
            item.count = c.getString(c.getColumnIndex("count"));
            item.pin = c.getString(c.getColumnIndex("pin"));
            item.serial = c.getString(c.getColumnIndex("serial"));
            item.date = c.getString(c.getColumnIndex("date"));
            // isOffline is true only for the stored text "1".
            item.isOffline = c.getString(c.getColumnIndex("isOffline")).equals("1");
            adapter.add(item);
        }
        // The cursor is closed once all rows are copied into PinItems.
        c.close();
        adapter.notifyDataSetChanged();
    }
}
