/*
 * Handles the inquiry button of InquiryDialog. Once the phone passes validation and the network is
 * available, it shows the shared wait dialog and picks the period from the two radio buttons. It
 * then posts webserviceId, cellphone and period to the bill service. The success and error
 * listeners get this instance so they can dismiss the inquiry dialog.
 */
package com.brineno.app.charge.network;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class InquiryClickListener implements View.OnClickListener {
    /**
     * Checked means period "1".
     */
    final RadioButton endPeriodButton;
    /**
     * Checked means period "0"; when neither is checked, period keeps its previous static value,
     * initially "0".
     */
    final RadioButton middlePeriodButton;
    final Dialog dialog;

    InquiryClickListener(RadioButton endPeriodButton, RadioButton middlePeriodButton, Dialog dialog) {
        this.endPeriodButton = endPeriodButton;
        this.middlePeriodButton = middlePeriodButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // isValidPhone shows its own toast on failure, so nothing more is done here.
        if (InquiryDialog.isValidPhone()) {
            if (G.isNetworkAvailable()) {
                // Shown before the request, and dismissed by the success or error listener.
                InquiryDialog.showWaitDialog();

                if (endPeriodButton.isChecked()) {
                    InquiryDialog.period = "1";
                }

                if (middlePeriodButton.isChecked()) {
                    InquiryDialog.period = "0";
                }

                ArrayList<NameValuePair> params = new ArrayList<>();

                // Saved so the next InquiryDialog.create fills in this number instead of the
                // stored preference.
                InquiryDialog.defaultPhone = InquiryDialog.phoneInput.getText().toString();

                params.add(new BasicNameValuePair("webserviceId", InquiryDialog.webserviceId));
                params.add(new BasicNameValuePair("cellphone", InquiryDialog.phoneInput.getText().toString()));
                params.add(new BasicNameValuePair("period", InquiryDialog.period));

                new ApiRequest()
                        .setUrl("https://billing.example/services/v3/EasyCharge/getCellphoneBill")
                        .setParams(params)
                        .setSuccessCallback(new InquirySuccessListener(this))
                        .setErrorCallback(new InquiryErrorListener(this))
                        .send();
            } else {
                Toast.makeText(
                        G.currentActivity,
                        G.resources.getString(R.string.no_internet_access) + "\n" + G.resources.getString(R.string.check_connection),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }

}
