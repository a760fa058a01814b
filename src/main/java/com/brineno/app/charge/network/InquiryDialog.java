/*
 * Builds the bill-inquiry dialog and holds, in static fields, the state that InquiryClickListener
 * and its response listeners share. create must run before isValidPhone or the click handler,
 * because it sets phoneInput and webserviceId. The click path calls isValidPhone, then
 * showWaitDialog, and the listeners later dismiss waitDialog. Only one inquiry dialog's state is
 * held at a time.
 */
package com.brineno.app.charge.network;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

public class InquiryDialog {

    /**
     * Set by showWaitDialog; each call replaces the previous reference.
     */
    static Dialog waitDialog;

    static EditText phoneInput;
    /**
     * Once set, it overrides the stored preference when the field is filled in; null means use the
     * preference.
     */
    static String defaultPhone;

    /**
     * "0" or "1", chosen by the radio buttons and sent as the period parameter.
     */
    static String period = "0";

    static String webserviceId;

    public static void setDefaultPhone(String defaultPhone) {
        InquiryDialog.defaultPhone = defaultPhone;
    }

    public static Dialog create(Context context) {
        webserviceId = G.resources.getString(R.string.WebserviceID);

        final Dialog dialog = new Dialog(context, R.style.BrineNoTranslucent);
        int screenLayout = G.appContext.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size class, from SMALL up to XLARGE.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_inquiry);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // LARGE and XLARGE screens get a fixed width of 540 pixels; smaller ones fill the width.
        if (screenLayout > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            params.width = 540;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        dialog.getWindow().setAttributes(params);

        phoneInput = (EditText) dialog.findViewById(R.id.edtPhoneNumber);
        RadioButton middlePeriodButton = (RadioButton) dialog.findViewById(R.id.radioMiddlePeriod);
        RadioButton endPeriodButton = (RadioButton) dialog.findViewById(R.id.radioEndPeriod);
        Button inquiryButton = (Button) dialog.findViewById(R.id.btnInquiry);
        Button returnButton = (Button) dialog.findViewById(R.id.btnReturn);

        if (defaultPhone == null) {
            String phoneNum = G.userInfoPrefs.getString("phone", "");
            // A stored number starting with one of these prefixes fails isValidPhone, so only
            // "091" is filled in for the user to complete; for example, "09351234567" becomes
            // "091".
            if (phoneNum.startsWith("093") || phoneNum.startsWith("090") || phoneNum.startsWith("094") || phoneNum.startsWith("092")) {
                phoneNum = "091";
            }
            phoneInput.setText(phoneNum);
            // The cursor is put at the end of the text.
            phoneInput.setSelection(phoneNum.length());
        } else {
            phoneInput.setText(defaultPhone);
            phoneInput.setSelection(defaultPhone.length());
        }

        inquiryButton.setOnClickListener(new InquiryClickListener(
                endPeriodButton,
                middlePeriodButton,
                dialog
        ));

        returnButton.setOnClickListener(new DismissClickListener(dialog));

        return dialog;
    }

    /**
     * Reads phoneInput, so create must have run first.
     */
    static boolean isValidPhone() {
        boolean result = true;
        String phoneNum = phoneInput.getText().toString();

        // Accepts 11 digits as "091" plus 8 digits, or "0990" plus 7 digits: "09123456789" and
        // "09901234567" pass, "09351234567" fails.
        if (!phoneNum.matches("(([0]{1}[9]{1}[1]{1})([0-9]{8}))|(([0]{1}[9]{2}[0]{1})([0-9]{7}))")) {
            Toast.makeText(G.appContext, "شماره تلفن مربوط به خط همراه اول نمی باشد.", Toast.LENGTH_LONG).show();
            result = false;
        }

        return result;
    }

    /**
     * Built on G.currentActivity and not cancelable, so only the response listeners close it.
     */
    static void showWaitDialog() {
        waitDialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.show();
    }
}
