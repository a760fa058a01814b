/*
 * Adapts PaymentInfo entries to expandable question rows. It reuses recycled views together with
 * their FaqViewHolder tags and leaves all content and expand state to the holder's bind.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.PaymentInfo;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter<PaymentInfo> {
    public FaqAdapter(ArrayList<PaymentInfo> faqValues) {
        super(G.appContext, R.layout.adapter_frequently_questions, faqValues);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentInfo question = getItem(position);
        FaqViewHolder holder;
        // Inflating only when convertView is null keeps exactly one holder per row view. The cast
        // in the else branch depends on that tag having been set.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_frequently_questions, parent, false);
            holder = new FaqViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (FaqViewHolder) convertView.getTag();
        holder.bind(this, question, position);
        return convertView;
    }
}
