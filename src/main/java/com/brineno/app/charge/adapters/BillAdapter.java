/*
 * Adapts a list of BillItem to list rows. It inflates adapter_bill only when no recycled view is
 * offered and keeps a BillViewHolder in the view's tag, so the view lookups run once per view.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.BillItem;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class BillAdapter extends ArrayAdapter<BillItem> {

    public BillAdapter(ArrayList<BillItem> list) {
        super(G.appContext, R.layout.adapter_bill, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillItem bill = getItem(position);
        BillViewHolder holder;
        // A null convertView means there is nothing to reuse. The cast in the else branch relies
        // on every row view having been tagged here.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_bill, parent, false);
            holder = new BillViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        holder.bind(this, bill, position);
        return convertView;
    }
}
