/*
 * Shows a list of ChargeDetails items as news rows. Each row is inflated once from adapter_news,
 * and its NewsViewHolder is stored in the view's tag. Recycled rows reuse that holder, so getView
 * only rebinds the item at the given position.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.ChargeDetails;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter {

    public NewsAdapter(ArrayList<ChargeDetails> arrayList) {
        super(G.appContext, R.layout.adapter_news, arrayList);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeDetails news = (ChargeDetails) getItem(position);
        NewsViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The holder is found and
        // attached only on this path, which the cast in the else branch depends on.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_news, parent, false);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        holder.bindNews(this, news, position);
        return convertView;
    }

}
