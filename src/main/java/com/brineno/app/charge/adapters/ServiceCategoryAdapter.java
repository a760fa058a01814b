/*
 * Maps ChargeRequest items onto adapter_operator_services rows, inflating only when no recycled
 * view is supplied. Field binding is left to OperatorServiceViewHolder.bindService.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brineno.app.charge.G;
import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

/**
 * List adapter for operator services; the backing list must hold ChargeRequest items, since
 * getView casts each one.
 */
public class ServiceCategoryAdapter extends ArrayAdapter {

    public ServiceCategoryAdapter(ArrayList<ChargeRequest> services) {
        super(G.appContext, R.layout.adapter_operator_services, services);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // The raw ArrayAdapter returns Object, hence the cast. A list element that is not a
        // ChargeRequest throws ClassCastException here.
        ChargeRequest service = (ChargeRequest) getItem(position);
        OperatorServiceViewHolder viewHolder;
        // Inflate only for fresh rows; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_operator_services, parent, false);
            viewHolder = new OperatorServiceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OperatorServiceViewHolder) convertView.getTag();
        }

        // bindService receives the adapter and position along with the item. It runs for every
        // row, recycled or fresh.
        viewHolder.bindService(this, service, position);
        return convertView;
    }

}
