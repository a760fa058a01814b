/*
 * Inflates adapter_pin only when no recycled row view is supplied. It caches an
 * AntivirusViewHolder in each view's tag and leaves all field filling to holder.bind.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.model.PinItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.G.layoutInflater;

/**
 * List adapter for pin rows. Each item must be a PinItem, and rows are inflated from
 * R.layout.adapter_pin using the application context.
 */
public class AntivirusAdapter extends ArrayAdapter {

    public AntivirusAdapter(ArrayList objects) {
        super(appContext, R.layout.adapter_pin, objects);
    }

    /**
     * Recycled rows reuse the holder kept in their tag. bind runs for every position so the
     * previous item's values are overwritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AntivirusViewHolder holder;
        // The raw adapter returns Object, so a list element that is not a PinItem throws
        // ClassCastException here, before any view work.
        PinItem pInst = (PinItem) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            convertView = layoutInflater.inflate(R.layout.adapter_pin, parent, false);
            // Now we can fill the layout with the right values
            holder = new AntivirusViewHolder(convertView);
            // Keeping the holder in the tag is what lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else holder = (AntivirusViewHolder) convertView.getTag();

        holder.bind(this, pInst, position);
        return convertView;
    }
}
