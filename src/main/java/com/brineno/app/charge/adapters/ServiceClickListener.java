/*
 * On a tap on a service row, gives a 30 ms vibration. It then starts ServiceDetailsActivity with
 * the service's values, title and operator name as extras.
 */
package com.brineno.app.charge.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.G;
import com.brineno.app.charge.activity.ServiceDetailsActivity;
import com.brineno.app.charge.model.ChargeRequest;

class ServiceClickListener implements View.OnClickListener {
    final OperatorServiceViewHolder holder;
    final ChargeRequest service;

    ServiceClickListener(OperatorServiceViewHolder holder, ChargeRequest service) {
        this.holder = holder;
        this.service = service;
    }

    public void onClick(View view) {
        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);

        // The intent is kept in the holder's intent field, replacing the one from any earlier tap.
        holder.intent = new Intent(G.baseContext, ServiceDetailsActivity.class);
        holder.intent.putExtra("values", service.value);
        holder.intent.putExtra("title", service.title);
        holder.intent.putExtra("operatorName", service.operatorName);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and this launch goes through G.baseContext.
        holder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.baseContext.startActivity(holder.intent);
    }
}
