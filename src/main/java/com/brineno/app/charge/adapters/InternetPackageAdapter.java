/*
 * Turns TopUpItem entries into adapter_top_up rows. An InternetPackageViewHolder is cached per row
 * view and fills the fields and attaches the detail-dialog click listener.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

/**
 * Adapter for top-up rows. Each row view is inflated once and reused through its tag.
 */
public class InternetPackageAdapter extends ArrayAdapter<TopUpItem> {
    public InternetPackageAdapter(ArrayList<TopUpItem> list) {
        // The layout id given to super matches the one inflated in getView. Because getView is
        // overridden, ArrayAdapter's own view creation is never used.
        super(G.appContext, R.layout.adapter_top_up, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopUpItem item = getItem(position);
        InternetPackageViewHolder holder;
        // A new view gets a holder as its tag. Reused views must carry an InternetPackageViewHolder
        // tag for the cast.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_top_up, parent, false);
            holder = new InternetPackageViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (InternetPackageViewHolder) convertView.getTag();
        // Binding runs on every call, recycled rows included, replacing the previous item's text
        // and click listener.
        holder.bind(this, item, position);
        return convertView;
    }
}
