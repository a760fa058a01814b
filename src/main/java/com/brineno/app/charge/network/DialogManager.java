/*
 * Builds receipt dialogs for purchase replies held in shared static fields. type, status and data
 * must be set and isReady() checked before createDialog runs; it picks a builder from the type
 * string and then clears those three fields. Each builder reads the static JSON data, inflates a
 * top-up, pin or bill layout, sets the window to 540 px wide on large screens or full width on
 * others, and fills the text views. Online builders read lower-case keys under a nested products
 * object and pass a ContentValues row to G.database.insert before building the dialog; -SMS
 * builders read capitalised top-level keys and insert nothing. Every JSON read comes before the
 * Dialog is created, so a JSONException is logged and the builder returns null.
 */
package com.brineno.app.charge.network;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogManager {

    /**
     * Reply kind that routes createDialog by substring, such as "TopUp-SMS" or any value
     * containing "Bill". createPinProductDialog also reads this field to choose its CC, GC or AN
     * layout, so it must still be set while that builder runs.
     */
    public static String type;
    /**
     * Reply payload read by every builder. Online types use lower-case keys with a nested products
     * object; -SMS types use capitalised keys at the top level.
     */
    public static JSONObject data;
    /**
     * Only the exact string "Success" selects a receipt builder. Any other non-null value shows
     * the error dialog.
     */
    public static String status = null;
    /**
     * Text for the error dialog, used only when data has no errorMessage key of its own.
     */
    public static String errorMessage;
    public static int errorCode;


    /**
     * Shared across calls. The pin builders overwrite it only when the operator matches a switch
     * case, so an unmatched operator keeps the code built for the previous pin dialog.
     */
    static String ussdCode = "";

    /**
     * createDialog dereferences all three fields, so call it only while this returns true.
     * createDialog nulls the fields, so this stays false until all three are set again.
     */
    public static boolean isReady() {
        return data != null && type != null && status != null;
    }

    /**
     * Dispatches on status and then on type, returns the builder's dialog, and clears the shared
     * state afterwards. The result can be null: a builder may fail on JSON, or a success type may
     * match no branch.
     */
    public static Dialog createDialog(Context context) {

        Log.i("LOG", "status ---> " + status);
        Log.i("LOG", "type ---> " + type);
        Log.i("LOG", "error message ---> " + errorMessage);


        Dialog dialog = null;
        // Precondition: status and type must be non-null, as isReady() checks, because both are
        // dereferenced without a test. Any status other than exactly "Success" goes to the error
        // dialog, which shows the reply's own errorMessage.
        if (status.equals("Success")) {

            // Branches are tested in order and the first match wins, so a type containing both
            // "TopUp" and "Bill" builds a top-up receipt. Only the exact "-SMS" names select the
            // SMS builders. Every other match takes the online builder, which expects the
            // lower-case payload with products.
            if ((type.contains("TopUp"))) {
                if (type.equals("TopUp-SMS"))
                    dialog = createTopUpSmsDialog(context);
                else
                    dialog = createTopUpDialog(context);
            } else if ((type.contains("CC")) || (type.contains("GC")) || (type.contains("AN")) || (type.contains("PinProduct")))
            {
                if (type.equals("PinProduct-SMS"))
                    dialog = createPinProductSmsDialog(context);
                else
                    dialog = createPinProductDialog(context);
            } else if (type.contains("Bill")) {

                if (type.equals("Bill-SMS"))
                    dialog = createBillSmsDialog(context);
                else
                    dialog = createBillDialog(context);
            } else if (type.startsWith("IN")) {

                if (type.equals("IN-SMS"))
                    dialog = createInternetSmsDialog(context);
                else
                    dialog = createInternetDialog(context);
            }
        } else {
            Log.i("LOG", "error message in dialog manager is: " + errorMessage);
            // data must also be non-null on this path. optString returns the payload's own
            // errorMessage when that key exists and falls back to the static field only when the
            // key is absent.
            dialog = createErrorDialog(context, data.optString("errorMessage", errorMessage));
        }

        // The builders read data, and the pin builder also reads the static type, so clearing has
        // to come after dispatch. errorMessage and errorCode are left unchanged.
        data = null;
        type = null;
        status = null;

        return dialog;
    }

    /**
     * Public and free of JSON, so it always returns a dialog. The back key or a touch outside
     * dismisses it, and the message is shown exactly as given.
     */
    public static Dialog createErrorDialog(Context context, String errorMessage) {
        Dialog alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(R.layout.dialog_error);

        TextView textView = (TextView) alertDialog.findViewById(R.id.txtError);
        Log.i("LOG", "in generate error dialog message");
        textView.setText(errorMessage);

        return alertDialog;
    }

    /**
     * Online internet-package receipt. Reads refId, date and products (price, count, name, type,
     * details.cellphone), passes a row for table "internet_package" to G.database.insert, then
     * shows the receipt in the top-up layout.
     */
    private static Dialog createInternetDialog(Context context) {


        Dialog alertDialog = null;

        try {
            Log.i("LOG", "internet package");
            G.logDebug("object: " + data);

            String tranId = data.getString("refId");
            String date = data.getString("date");

            JSONObject products = data.getJSONObject("products");
            String amount = products.getString("price");
            // The value is discarded, but getString still throws when "count" is missing, so the
            // key is required.
            products.getString("count");
            String packageName = products.getString("name");
            String packageType = products.getString("type");

            String cellPhone = products.getJSONObject("details").getString("cellphone");


            // The row is built and inserted before any view exists, so it is kept even if a later
            // step fails. An insert failure is only logged, and the dialog is still built.
            ContentValues values = new ContentValues();

            values.put("tran_id", tranId);                         //insert package parameters in db
            values.put("status", "100");
            values.put("package_id", packageType);
            values.put("package_name", packageName);
            values.put("amount", amount);
            values.put("cell_phone", cellPhone);
            values.put("date", date);
            values.put("isOffline", "0");

            G.logDebug("values: " + values);

            try {
                G.database.insert("internet_package", null, values);
            } catch (Exception e) {
                G.logDebug("problem in saving package on getDialog: " + e.getMessage());
            }
            // The mask keeps only the size bits of screenLayout. A large screen yields
            // SCREENLAYOUT_SIZE_LARGE (3), which is greater than NORMAL (2), so it takes the
            // fixed-width branch.
            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            // large and extra-large screens get a fixed width
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                alertDialog.setContentView(R.layout.dialog_topup);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // Copying the current attributes first means only the width changes and the
                // theme's other window settings stay. The 540 is in pixels, not dp.
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                alertDialog.setContentView(R.layout.dialog_topup);

                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }

            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView txtOperator = (TextView) alertDialog.findViewById(R.id.txtOperator);
            TextView TextPhone = (TextView) alertDialog.findViewById(R.id.TextPhone);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextrefId = (TextView) alertDialog.findViewById(R.id.TextrefId);


            // The top-up layout is reused here: the operator row's caption becomes R.string.kind
            // and its value shows the package name.
            txtOperator.setText(G.resources.getString(R.string.kind));
            TextOperator.setText(packageName);
            TextPhone.setText(cellPhone);
            TextrefId.setText(tranId);
            // Only the amount passes through G.formatNumber. Phone, reference and date are shown
            // as received.
            TextAmount.setText(G.formatNumber(amount));
            TextDate.setText(date);
            TextType.setText(context.getString(R.string.online));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alertDialog;


    }

    /**
     * Offline internet-package receipt built from capitalised keys. Unlike the online variant, it
     * is public, inserts no row, and returns null explicitly after a JSONException.
     */
    public static Dialog createInternetSmsDialog(Context context) {

        Dialog alertDialog = null;

        try {
            Log.i("LOG", "Internet Package Sms");
            Log.i("LOG", "object is: " + data);


            String tranId = data.getString("TranId");
            String packageName = data.getString("PackageName");
            String Amount = data.getString("Amount");
            String Cellphone = data.getString("Cellphone");
            // Never displayed, but reading it makes the "isOffline" key required. The same holds
            // for Amount, because the amount row is hidden below.
            String IsOffline = data.getString("isOffline");
            String date = data.getString("Date");


            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setContentView(R.layout.dialog_topup);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }


            LinearLayout layoutAmount = (LinearLayout) alertDialog.findViewById(R.id.layoutAmount);
            LinearLayout layoutDivider = (LinearLayout) alertDialog.findViewById(R.id.layoutDivider);

            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView TextPhone = (TextView) alertDialog.findViewById(R.id.TextPhone);
            TextView txtOperator = (TextView) alertDialog.findViewById(R.id.txtOperator);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextrefId = (TextView) alertDialog.findViewById(R.id.TextrefId);


            // The layout's amount row and its divider are hidden, because this receipt shows no
            // amount.
            layoutAmount.setVisibility(View.GONE);
            layoutDivider.setVisibility(View.GONE);


            txtOperator.setText(R.string.kind);
            TextOperator.setText(packageName);
            TextPhone.setText("" + Cellphone);
            TextrefId.setText("" + tranId);
            TextDate.setText("" + date);
            // The type label comes from the application context's resources, not from the passed
            // context.
            TextType.setText(context.getApplicationContext().getString(R.string.offline));
            return alertDialog;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException is: " + e);
        }

        // Reached only when one of the JSON reads threw.
        return null;
    }

    /**
     * Online top-up receipt. Reads refId, date and products (price, count, type,
     * details.cellphone), passes a row for table "topup" to G.database.insert, and labels the
     * operator from a string resource named after the type.
     */
    private static Dialog createTopUpDialog(Context context) {


        Dialog alertDialog = null;
        try {

            G.logDebug("TopUp");

            G.logDebug("object: " + data);

            String tranId = data.getString("refId");
            String date = data.getString("date");

            JSONObject products = data.getJSONObject("products");
            String amount = products.getString("price");
            products.getString("count");
            String operator = products.getString("type");

            String cellPhone = products.getJSONObject("details").getString("cellphone");
            // products.type must contain a '-'. The part after the first '-' names the operator:
            // "A-MTN" splits to ["A", "MTN"]. Without a '-', parts[1] throws
            // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
            String[] parts = operator.split("[-]");
            Log.i("LOG", "operator name is: " + parts[1]);

            ContentValues values = new ContentValues();

            values.put("tran_id", "" + tranId);            //insert top-up parameters in db
            // Stores the split-out operator part as is, including any '!', while the label lookup
            // below rewrites the '!'.
            values.put("operator", "" + parts[1]);
            values.put("status", "100");
            values.put("amount", "" + amount);
            values.put("cell_phone", "" + cellPhone);
            values.put("date", date);
            values.put("isOffline", "0");

            G.logDebug("values: " + values);

            try {
                G.database.insert("topup", null, values);
            } catch (Exception e) {
                G.logDebug("problem in saving topup on getDialog: " + e.getMessage());
            }

            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setContentView(R.layout.dialog_topup);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }


            //setting views

            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView TextPhone = (TextView) alertDialog.findViewById(R.id.TextPhone);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextrefId = (TextView) alertDialog.findViewById(R.id.TextrefId);

            // products.type "A-Abc!" gives parts[1] "Abc!", so id looks up "abc!" and labelId
            // looks up "abc_amazing". The name must match a string resource: getIdentifier returns
            // 0 otherwise, and getString(0) throws Resources.NotFoundException, which leaves this
            // method.
            int id = G.resources.getIdentifier(parts[1].toLowerCase(), "string", G.appContext.getPackageName());
            int labelId;
            if (operator.contains("!")) {
                labelId = G.resources.getIdentifier(parts[1].toLowerCase().replace("!", "_amazing"), "string", G.appContext.getPackageName());
            } else {
                labelId = id;
            }
            TextOperator.setText(G.resources.getString(labelId));
            TextPhone.setText(cellPhone);
            TextrefId.setText("" + tranId);
            // The amount goes through G.formatNumber; the other fields are shown as received.
            TextAmount.setText("" + G.formatNumber(amount));
            TextDate.setText("" + date);
            TextType.setText(context.getString(R.string.online));


        } catch (JSONException e) {
            e.printStackTrace();
            G.logDebug("JSONException in top up is: " + e);
        }

        return alertDialog;
    }

    /**
     * Offline top-up receipt built from capitalised keys. It inserts no row and shows the offline
     * label.
     */
    private static Dialog createTopUpSmsDialog(Context context) {
        //Get Data from SMS
        Dialog alertDialog = null;
        try {

            G.logDebug("TopUp-SMS");

            G.logDebug("object is: " + data);


            String tranId = data.getString("TranId");
            String operator = data.getString("Operator");
            String amount = data.getString("Amount");
            String cellPhone = data.getString("Cellphone");
            // Never displayed, but reading it makes the "isOffline" key required.
            String isOffline = data.getString("isOffline");
            String date = data.getString("Date");


            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setContentView(R.layout.dialog_topup);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }


            //TextView Find by id

            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView TextPhone = (TextView) alertDialog.findViewById(R.id.TextPhone);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextrefId = (TextView) alertDialog.findViewById(R.id.TextrefId);

            // Uses the whole Operator value without splitting, so "Abc!" resolves to "abc_amazing"
            // and "Abc" to "abc". The same string-resource rule as the online top-up applies.
            int id = G.resources.getIdentifier(operator.toLowerCase(), "string", G.appContext.getPackageName());
            int labelId;
            if (operator.contains("!")) {
                String amazingName = operator.toLowerCase().replace("!", "_amazing");
                labelId = G.resources.getIdentifier(amazingName, "string",
                        G.appContext.getPackageName());
            } else {
                labelId = id;
            }

            TextOperator.setText(G.resources.getString(labelId));

            TextPhone.setText("" + cellPhone);
            TextrefId.setText("" + tranId);
            TextAmount.setText("" + G.formatNumber(amount));
            TextDate.setText("" + date);
            TextType.setText(context.getApplicationContext().getString(R.string.offline));


            G.logDebug("");

        } catch (JSONException e) {
            e.printStackTrace();
            G.logDebug("JSONException in top up sms is: " + e);
        }

        return alertDialog;
    }

    /**
     * Online pin receipt for CC, GC, AN and PinProduct types. Reads products and the first details
     * entry, passes a row for table "pin" to G.database.insert, builds a dial string from the pin,
     * and then shows or hides rows depending on the static type.
     */
    private static Dialog createPinProductDialog(Context context) {

        Dialog alertDialog = null;
        try {

            G.logDebug("PinProduct");

            G.logDebug("object: " + data);

            String tranId = data.getString("refId");
            String date = data.getString("date");

            JSONObject products = data.getJSONObject("products");
            String pinProductType = products.getString("type");
            // This local shadows the static field. getOperatorName returns the upper-cased text
            // after the first '-', so "CC-Abc" gives "ABC". With no '-' it returns "", which
            // matches no case in the switch below.
            String type = getOperatorName(pinProductType, false);
            // Removes underscores and a fixed label phrase from the product name before it is
            // stored and shown.
            String pinProductName = products.getString("name").replace("_", "").replace("گیفت کارت", "");
            String unitAmount = products.getString("price");
            String count = products.getString("count");

            Log.i("LOG", "pin operator name is: " + type);

            // Here details is an array and only its first element is used. pin is required, while
            // serial becomes "" when absent.
            JSONObject details = products.getJSONArray("details").getJSONObject(0);
            String pin = details.getString("pin");
            String serial = details.optString("serial");


            ContentValues values = new ContentValues();
            values.put("status", "100");
            values.put("tran_id", "" + tranId);                     //insert pin parameters in db
            // Stores the full type string, before any split or case change.
            values.put("pin_product_kind", "" + pinProductType);
            values.put("pin_product_name", "" + pinProductName);
            values.put("unit_amount", "" + unitAmount);
            values.put("count", "" + count);
            values.put("pin", "" + pin);
            values.put("serial", "" + serial);
            values.put("date", date);
            values.put("isOffline", "0");

            try {
                G.database.insert("pin", null, values);
            } catch (Exception e) {
                G.logDebug("problem in saving pin on getDialog: " + e.getMessage());
            }
            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                alertDialog.setContentView(R.layout.dialog_pin);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                alertDialog.setContentView(R.layout.dialog_pin);
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }


            LinearLayout layoutCall = (LinearLayout) alertDialog.findViewById(R.id.ButtonCall);
            LinearLayout layoutOperatorDivider = (LinearLayout) alertDialog.findViewById(R.id.layoutOperatorDivider);
            LinearLayout layoutPinDivider = (LinearLayout) alertDialog.findViewById(R.id.layoutPinDivider);
            LinearLayout layoutPin = (LinearLayout) alertDialog.findViewById(R.id.layoutPin);
            LinearLayout lnrSerial = (LinearLayout) alertDialog.findViewById(R.id.lnrSerial);
            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView TextOperatorView = (TextView) alertDialog.findViewById(R.id.TextOperatorView);
            TextView TextPin = (TextView) alertDialog.findViewById(R.id.TextPin);
            TextView TextSerial = (TextView) alertDialog.findViewById(R.id.TextSerial);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextRefId = (TextView) alertDialog.findViewById(R.id.TextRefId);
            ImageView ImgPhone = (ImageView) alertDialog.findViewById(R.id.imgPhone);

            TextType.setText(context.getString(R.string.online));

            // Builds the dial string from the pin: a pin of 1234 under the first case gives
            // "*141*1234#", and the second case puts a '#' before the pin. With no default branch,
            // an unmatched operator leaves ussdCode unchanged.
            switch (type) {
                case "MTN":
                    ussdCode = "*141*" + pin + "#";
                    break;
                case "MCI":
                    ussdCode = "*140*#" + pin + "#";
                    break;
                case "RTL":
                    ussdCode = "*141*" + pin + "#";
                    break;
                case "TAL":
                    ussdCode = "*140*" + pin + "#";
                    break;
            }

            // The split runs for every branch, although only CC uses id. A type without '-' throws
            // ArrayIndexOutOfBoundsException here, before any row is filled, and the JSONException
            // handler does not catch it.
            String[] parts = pinProductType.split("[-]");
            Log.i("LOG", "operator name is: " + parts[1]);

            int id = G.resources.getIdentifier(parts[1].toLowerCase(), "string", G.appContext.getPackageName());

            // The qualified name reads the static type, because the local type shadows it. The
            // field is still set because createDialog clears it only after this returns. A type
            // matching none of the three branches fills only the shared rows below.
            if (DialogManager.type.contains("CC")) {
                Log.i("LOG", "cc operator name is: " + type);
                TextOperator.setText(G.resources.getString(id));
                TextPin.setText(ussdCode);
                // CC passes the dial string to G.copyToClipboard and shows a long toast with
                // R.string.charge_copied. The call row gets a DialEncodedClickListener built with
                // the dialog's context.
                G.copyToClipboard(ussdCode);
                Toast.makeText(G.appContext, context.getString(R.string.charge_copied), Toast.LENGTH_LONG).show();
                TextSerial.setText(serial);
                layoutCall.setOnClickListener(new DialEncodedClickListener(context));
            } else if (DialogManager.type.contains("GC")) {
                // GC shows only the product name under the kind caption, and hides the pin and
                // serial rows with their dividers.
                TextOperatorView.setText(G.resources.getString(R.string.kind));
                TextOperator.setText(pinProductName);
                layoutOperatorDivider.setVisibility(View.GONE);
                layoutPin.setVisibility(View.GONE);
                layoutPinDivider.setVisibility(View.GONE);
                lnrSerial.setVisibility(View.GONE);
            } else if (DialogManager.type.contains("AN")) {

                // AN shows the raw pin rather than ussdCode, hides the phone image and makes the
                // call row unclickable. No listener is set in this branch.
                layoutCall.setClickable(false);
                TextOperatorView.setText(G.resources.getString(R.string.kind));
                TextOperator.setText(pinProductName);
                TextSerial.setText(serial);
                TextPin.setText(pin);
                ImgPhone.setVisibility(View.GONE);

            }

            // Unlike the top-up receipts, the unit amount is shown without G.formatNumber.
            TextAmount.setText(unitAmount);
            TextDate.setText(date);
            TextRefId.setText("" + tranId);

            Log.i("LOG", date);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException in pin product dialogs manager is: " + e);
        }


        return alertDialog;

    }

    /**
     * Offline pin receipt built from capitalised keys. It inserts no row, always shows and copies
     * ussdCode, and hides the serial row.
     */
    private static Dialog createPinProductSmsDialog(Context context) {

        Dialog alertDialog = null;
        try {

            G.logDebug("Pin Product SMS");

            String tranId = data.getString("TranId");
            String pinProductKind = data.getString("PinProductKind");
            String pinProductName = data.getString("PinProductName");
            String unitAmount = data.getString("UnitAmount");
            String date = data.getString("Date");
            String pin = data.getString("Pin");
            String serial = data.getString("Serial");


            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setContentView(R.layout.dialog_pin);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }


            LinearLayout ButtonCall = (LinearLayout) alertDialog.findViewById(R.id.ButtonCall);
            LinearLayout lnrSerial = (LinearLayout) alertDialog.findViewById(R.id.lnrSerial);
            TextView TextOperator = (TextView) alertDialog.findViewById(R.id.TextOperator);
            TextView TextPin = (TextView) alertDialog.findViewById(R.id.TextPin);
            TextView TextSerial = (TextView) alertDialog.findViewById(R.id.TextSerial);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextRefId = (TextView) alertDialog.findViewById(R.id.TextRefId);


            Log.i("LOG", "pin product name is: " + pinProductName);
            // PinProductName serves twice: lower-cased, it must name a string resource, or
            // getString(0) throws Resources.NotFoundException; in its exact case it keys the
            // switch, so "mtn" and "MTN" resolve the same label but only one can match a case.
            int id = G.resources.getIdentifier(pinProductName.toLowerCase(), "string", G.appContext.getPackageName());

            TextOperator.setText(G.resources.getString(id));
            switch (pinProductName) {
                case "MTN":
                    ussdCode = "*141*" + pin + "#";
                    break;
                case "MCI":
                    ussdCode = "*140*#" + pin + "#";
                    break;
                case "RTL":
                    ussdCode = "*141*" + pin + "#";
                    break;
                case "TAL":
                    ussdCode = "*140*" + pin + "#";
                    break;

                default:
                    break;
            }

            // Shown and copied even when the switch fell through to default, in which case the
            // text is whatever an earlier pin dialog left in ussdCode.
            TextPin.setText(ussdCode);
            // Serial is read, so the key is required, but both the row and its divider are hidden.
            // The divider is fetched as a plain View because only its visibility changes.
            lnrSerial.setVisibility(View.GONE);
            View view = alertDialog.findViewById(R.id.lnrSerialDivider);
            view.setVisibility(View.GONE);
            G.copyToClipboard(ussdCode);
            Toast.makeText(G.appContext,
                    context.getString(R.string.charge_copied), Toast.LENGTH_LONG).show();


            TextAmount.setText(unitAmount);
            TextDate.setText(date);
            TextType.setText(context.getString(R.string.offline));
            TextRefId.setText("" + tranId);

            // This variant uses DialHashClickListener, a different class from the
            // DialEncodedClickListener the online CC branch uses.
            ButtonCall.setOnClickListener(new DialHashClickListener(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alertDialog;

    }

    /**
     * Online bill receipt. Reads refId, date, products.price and details (billType, billId,
     * paymentId), passes a row for table "bill" to G.database.insert, and picks an icon from
     * billType.
     */
    private static Dialog createBillDialog(Context context) {


        Dialog alertDialog = null;
        try {
            G.logDebug("Bill");
            G.logDebug("object: " + data);

            String refId = data.getString("refId");
            String date = data.getString("date");
            JSONObject products = data.getJSONObject("products");
            String amount = products.getString("price");
            products.getString("count");
            JSONObject details = products.getJSONObject("details");
            // Optional: it becomes "" when absent and is used only for the bill_type column and
            // the icon name.
            String type = details.optString("billType");
            String billId = details.getString("billId");
            String paymentId = details.getString("paymentId");

            Log.i("LOG", "bill type: " + type);

            ContentValues values = new ContentValues();
            values.put("status", "100");
            // refId fills both the tran_id and the ref_id column.
            values.put("tran_id", "" + refId);              //insert bill parameters in db
            values.put("bill_type", "" + type);
            values.put("ref_id", "" + refId);
            values.put("bill_amount", "" + amount);
            values.put("bill_id", "" + billId);
            values.put("payment_id", "" + paymentId);
            values.put("date", date);
            values.put("isOffline", "0");

            try {
                G.database.insert("bill", null, values);
            } catch (Exception e) {
                G.logDebug("problem in saving bill on getDialog: " + e.getMessage());
            }

            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                alertDialog.setContentView(R.layout.dialog_bill);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                alertDialog.setContentView(R.layout.dialog_bill);
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }

            ImageView ImgBill = (ImageView) alertDialog.findViewById(R.id.ImageBill);
            TextView TextBillID = (TextView) alertDialog.findViewById(R.id.TextBillID);
            TextView TextPayID = (TextView) alertDialog.findViewById(R.id.TextPaymentID);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextRefId = (TextView) alertDialog.findViewById(R.id.TextRefId);

            TextBillID.setText(billId);
            TextPayID.setText(paymentId);
            TextAmount.setText(amount);
            TextDate.setText(date);
            TextType.setText(context.getString(R.string.online));
            TextRefId.setText("" + refId);

            // billType "2" resolves the drawable "bill2", and an absent billType resolves "bill".
            // When no drawable matches, getIdentifier returns 0, and setBackgroundResource(0)
            // removes the background instead of throwing.
            int id = context.getResources().getIdentifier("bill" + type, "drawable",
                    context.getPackageName());
            ImgBill.setBackgroundResource(id);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Offline bill receipt built from capitalised keys. It inserts no row and picks the same kind
     * of icon as the online variant.
     */
    private static Dialog createBillSmsDialog(Context context) {


        Dialog alertDialog = null;
        try {

            String tranId = data.getString("TranId");
            // getInt accepts either a JSON number or a numeric string, so "3" becomes 3. A
            // non-numeric value throws JSONException, and the method returns null.
            int type = data.getInt("BillType");
            String Amount = data.getString("BillAmount");
            String BillId = data.getString("BillId");
            String PaymentId = data.getString("PaymentId");
            String date = data.getString("Date");

            Log.i("LOG", "bill sms type: " + type);

            int screenSize = G.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            alertDialog = new Dialog(context, R.style.BrineNoTranslucent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setContentView(R.layout.dialog_bill);
            if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alertDialog.getWindow().getAttributes());
                params.width = 540;
                alertDialog.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.copyFrom(alertDialog.getWindow().getAttributes());
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialog.getWindow().setAttributes(params2);

            }

            ImageView ImgBill = (ImageView) alertDialog.findViewById(R.id.ImageBill);


            //TextViews
            TextView TextBillID = (TextView) alertDialog.findViewById(R.id.TextBillID);
            TextView TextPayID = (TextView) alertDialog.findViewById(R.id.TextPaymentID);
            TextView TextAmount = (TextView) alertDialog.findViewById(R.id.TextAmount);
            TextView TextDate = (TextView) alertDialog.findViewById(R.id.TextDate);
            TextView TextType = (TextView) alertDialog.findViewById(R.id.txtType);
            TextView TextRefId = (TextView) alertDialog.findViewById(R.id.TextRefId);


            TextBillID.setText(BillId);
            TextPayID.setText(PaymentId);
            TextAmount.setText(Amount);
            TextDate.setText(date);
            TextRefId.setText("" + tranId);
            TextType.setText(context.getString(R.string.offline));


            // The int is appended in decimal, so BillType 3 resolves the drawable "bill3".
            int id = context.getResources().getIdentifier("bill" + type, "drawable",
                    context.getPackageName());
            ImgBill.setBackgroundResource(id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Returns the segment after the first '-', upper-cased or lower-cased as asked. Any exception,
     * such as a missing '-' or a null argument, is printed and "" is returned.
     */
    public static String getOperatorName(String operatorType, boolean isLowerCase) {
        String operator = "";
        try {
            if (isLowerCase) {
                // split("-") treats the dash as a regex with no special meaning, so index 1 is the
                // text between the first and second dash: "A-Abc-X" gives "abc" here and "ABC" in
                // the other branch.
                operator = operatorType.split("-")[1].toLowerCase();
            } else {
                operator = operatorType.split("-")[1].toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }

}
