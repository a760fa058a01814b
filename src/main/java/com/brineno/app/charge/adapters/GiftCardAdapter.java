/*
 * Recycles adapter_pin row views, keeping a GiftCardViewHolder in each view's tag and letting that
 * holder fill the row.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

/**
 * Adapter for pin rows, bound through GiftCardViewHolder.
 */
public class GiftCardAdapter extends ArrayAdapter<PinItem> {

    public GiftCardAdapter(ArrayList<PinItem> list) {
        super(G.appContext, R.layout.adapter_pin, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The generic type makes getItem return PinItem directly, so no cast is needed here,
        // unlike in the raw-typed pin adapters.
        PinItem pin = getItem(position);
        GiftCardViewHolder holder;
        // A new view gets its holder as the tag. Reused views must carry a GiftCardViewHolder tag
        // for the cast.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_pin, parent, false);
            holder = new GiftCardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftCardViewHolder) convertView.getTag();
        }
        // The item is rebound on every call, so a recycled row always shows the entry at its new
        // position.
        holder.bind(this, pin, position);
        return convertView;
    }
}
