package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.G.layoutInflater;

/**
 * Adapter for top-up rows. Each item must be a TopUpItem.
 */
public class TopUpAdapter extends ArrayAdapter {
	
	/* initializing custom list adapter */
    public TopUpAdapter(ArrayList objects) {
        super(appContext, R.layout.adapter_top_up, objects);
    }

    /**
     * Recycled rows reuse the TopUpHolder kept in their tag. bind runs every time so the old
     * item's data is overwritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopUpHolder holder;
        TopUpItem tuInst = (TopUpItem) getItem(position);
		/* Check if an existing view is being reused, otherwise inflate the view */
        if (convertView == null) {
			/* If there's no view to re-use, inflate a brand new view for row */
            convertView = layoutInflater.inflate(R.layout.adapter_top_up, parent, false);
			/* Now we can fill the layout with the right values */
            holder = new TopUpHolder(convertView);
            convertView.setTag(holder);
        } else holder = (TopUpHolder) convertView.getTag();

        holder.bind(this, tuInst, position);
        return convertView;
    }
}
