/*
 * Maps PinItem entries onto adapter_pin rows, inflating only when no recycled view is given. All
 * field binding is left to PinViewHolder.bindPin.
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
 * List adapter for pins; the backing list must hold PinItem, because getView casts each item.
 */
public class ChargePinAdapter extends ArrayAdapter {

    public ChargePinAdapter(ArrayList<PinItem> pins) {
        super(G.appContext, R.layout.adapter_pin, pins);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        PinItem pinItem = (PinItem) getItem(position);
        PinViewHolder viewHolder;
        // Inflate only for fresh rows; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_pin, parent, false);
            viewHolder = new PinViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PinViewHolder) convertView.getTag();
        }

        // bindPin runs on every call, fresh or recycled, so each row is rebound to the item at its
        // current position.
        viewHolder.bindPin(this, pinItem, position);
        return convertView;
    }

}
