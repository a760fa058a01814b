/*
 * Handles a tap on an operator service row. After a short vibration, it closes any open
 * ServiceDetailsActivity dialog. An active item's template is then dialled at once or, if it has
 * blanks to fill, sent to OperatorServicesAdapter's insert dialog. Inactive items open another
 * activity chosen by their title, with the item's data as extras.
 */
package com.brineno.app.charge.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import com.brineno.app.charge.activity.MtnPackageActivity;
import com.brineno.app.charge.activity.ServiceDetailsActivity;
import com.brineno.app.charge.activity.TopUpActivity;
import com.brineno.app.charge.model.ChargeRequest;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.adapters.OperatorServicesAdapter.callIntent;
import static com.brineno.app.charge.adapters.OperatorServicesAdapter.pendingValue;
import static com.brineno.app.charge.adapters.OperatorServicesAdapter.showInsertDialog;

class ServiceItemClickListener implements View.OnClickListener {
    final OperatorServiceHolder holder;
    final ChargeRequest modeItem;

    ServiceItemClickListener(final OperatorServiceHolder holder, final ChargeRequest item) {
        this.holder = holder;
        this.modeItem = item;
    }

    @Override
    public void onClick(View v) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 30 ms as tap feedback.
        vibrator.vibrate(30);

        if (ServiceDetailsActivity.dialog != null) ServiceDetailsActivity.dialog.cancel();

        if (modeItem.active) {
			/* initializing dialog intent and setting */
            String dieiz = Uri.encode("#");
            // check if modeItem is insertable or selectable
			/* if item only executing, we dont need to run any activity */
            if (modeItem.value.contains("number") || modeItem.value.contains("numbers") ||
                    modeItem.value.contains("code") || modeItem.value.contains("pin")) {
                pendingValue = modeItem.value;
                showInsertDialog(modeItem);
            } else {
                // '#' is percent-encoded so the tel: URI keeps the whole code.
                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + modeItem.value.replace("#", dieiz)));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(callIntent);
                callIntent = null;
            }
        } else {
			/* initializing service internet package */
            if (modeItem.title.equals("خرید بسته اینترنت"))
                callIntent = new Intent(appContext, MtnPackageActivity.class);
                // initializing WiMax top-up
            else if (modeItem.title.contains("خرید شارژ وایمکس")) {
                callIntent = new Intent(appContext, TopUpActivity.class);
                callIntent.putExtra("activityName", "WiMax");
                callIntent.putExtra("activityTitle", modeItem.title);
            } else {
                callIntent = new Intent(appContext, ServiceDetailsActivity.class);
                // Titles containing any of the four listed words get an empty activityName; all
                // other titles get "dialog".
                if (!modeItem.title.contains("نیترو") && !modeItem.title.contains("نوترینو") &&
                        !modeItem.title.contains("پایه") && !modeItem.title.contains("حرفه ای"))
                    callIntent.putExtra("activityName", "dialog");
                else callIntent.putExtra("activityName", "");

                callIntent.putExtra("title", modeItem.title);
                callIntent.putExtra("values", modeItem.value);
            }
            // Every inactive branch passes the operator name as "operatorName".
            callIntent.putExtra("operatorName", modeItem.operatorName);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(callIntent);
            callIntent = null;
        }
    }
}
