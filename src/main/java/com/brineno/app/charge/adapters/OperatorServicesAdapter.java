/*
 * Lists operator service items and drives the dialog that collects the values a service's dial
 * template needs. A tap on a row, handled by ServiceItemClickListener, puts the template into
 * pendingValue and calls showInsertDialog. That method shows only the matching input rows and,
 * through chooseMode, sets mode. The confirm button's listener then reads the inputs into the
 * static fields here, calls validate and dials the filled template. All of this state is static,
 * so only one insert dialog is tracked at a time, and each new one overwrites the fields of the
 * last.
 */
package com.brineno.app.charge.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import static com.brineno.app.charge.G.appContext;
import static com.brineno.app.charge.G.currentActivity;
import static com.brineno.app.charge.G.layoutInflater;
import static com.brineno.app.charge.G.resources;
import static com.brineno.app.charge.G.validatePhoneNumber;

public class OperatorServicesAdapter extends ArrayAdapter {

    /**
     * Row of the insert dialog currently being examined; it is set in the loop of showInsertDialog
     * just before chooseMode reads it.
     */
    static LinearLayout currentLayout;

    static TextView fillBlankText;

    /**
     * Inputs of the current insert dialog, looked up again each time showInsertDialog runs;
     * ConfirmClickListener reads them on confirm.
     */
    static EditText songCodeInput, oldSongCodeInput, newSongCodeInput,
            pinInput, numberInput, amountInput, oldNumberInput, newNumberInput;

    static Button confirmButton, returnButton;
    static Intent callIntent;
    /**
     * Template of the tapped item, set by ServiceItemClickListener before showInsertDialog;
     * chooseMode picks the mode from the placeholder phrases it contains.
     */
    static String pendingValue;
    /**
     * mode names the kind of form shown and selects the case in ConfirmClickListener and validate;
     * the other fields hold the text last typed into each input.
     */
    static String number, mode, amount, pin, firstSongCode, oldSongCode, newSongCode, oldNumbers, newNumbers;
    /**
     * The open insert dialog, closed by CancelClickListener and by a confirm that passes
     * validation.
     */
    static Dialog dialog;
    /**
     * Resource entry name of currentLayout, such as "layoutDividerPin", matched by chooseMode.
     */
    static String currentFieldName;

    public OperatorServicesAdapter(ArrayList objects) {
        super(appContext, R.layout.adapter_operator_services, objects);
    }

    /**
     * Reuses the row view and its OperatorServiceHolder when the list passes one in, so each row
     * view is inflated and its views looked up only once; bind then restyles it for the item at
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperatorServiceHolder holder;
        ChargeRequest pInst = (ChargeRequest) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            convertView = layoutInflater.inflate(R.layout.adapter_operator_services, parent, false);
            // Now we can fill the layout with the right values
            holder = new OperatorServiceHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (OperatorServiceHolder) convertView.getTag();

        holder.bind(this, pInst, position);
        return convertView;
    }

    /**
     * Builds the input dialog for modeItem and shows only the fields its template asks for. It
     * then colors the header by the operator name.
     */
    static void showInsertDialog(final ChargeRequest modeItem) {
        // A fresh dialog is built on each call and replaces the static one, so the listeners set
        // below act on the newest dialog.
        dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_insert_number);
        dialog.show();

		/* getting all layouts id */
        final String[] layoutArray = {
                "FirstSongCode",
                "OldSongCode",
                "NewSongCode",
                "Pin",
                "Amount", "FirstNumber", "OldNumber", "NewNumber",
                "DividerFirstSongCode",
                "DividerOldSongCode",
                "DividerNewSongCode",
                "DividerPin",
                "DividerAmount",
                "DividerFirstNumber",
                "DividerOldNumber",
                "DividerNewNumber"
        };
		/* showing only the layouts the current mode needs */
        for (String layoutItem : layoutArray) {
            // Each name maps to an id such as layoutFirstSongCode; getIdentifier returns 0 when
            // there is no such id, and that name is skipped. Divider names contain the field name,
            // so layoutDividerPin passes the same "Pin" test in chooseMode as layoutPin and is
            // shown with it.
            String identifier = "layout" + layoutItem;
            int layoutResId = resources.getIdentifier(identifier, "id", appContext.getPackageName());
            if (layoutResId != 0) {
                currentLayout = (LinearLayout) dialog.findViewById(layoutResId);
                // chooseMode takes its inputs from currentLayout and currentFieldName, not from
                // arguments, so both must be set here before the call.
                currentFieldName = resources.getResourceEntryName(layoutResId);
                chooseMode();
            }
        }

		/* initializing components */
        songCodeInput = (EditText) dialog.findViewById(R.id.edtSongCode);
        oldSongCodeInput = (EditText) dialog.findViewById(R.id.edtOldSongCode);
        newSongCodeInput = (EditText) dialog.findViewById(R.id.edtNewSongCode);
        pinInput = (EditText) dialog.findViewById(R.id.edtPin);
        numberInput = (EditText) dialog.findViewById(R.id.edtNumber);
        amountInput = (EditText) dialog.findViewById(R.id.edtAmount);
        oldNumberInput = (EditText) dialog.findViewById(R.id.edtOldNumber);
        newNumberInput = (EditText) dialog.findViewById(R.id.edtNewNumber);
        confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        returnButton = (Button) dialog.findViewById(R.id.btnReturn);
        fillBlankText = (TextView) dialog.findViewById(R.id.txtFillBlank);
        // Operators other than mci, mtn and rtl leave the header at its layout color.
        switch (modeItem.operatorName) {
            case "mci":
                fillBlankText.setBackgroundColor(resources.getColor(R.color.charge_mci_default));
                break;
            case "mtn":
                fillBlankText.setBackgroundColor(resources.getColor(R.color.charge_mtn_default));
                break;
            case "rtl":
                fillBlankText.setBackgroundColor(resources.getColor(R.color.charge_rtl_default));
                break;
            default:
                break;
        }

        // The confirm listener keeps modeItem so the template and operator name are at hand when
        // validating.
        confirmButton.setOnClickListener(new ConfirmClickListener(modeItem));
        returnButton.setOnClickListener(new CancelClickListener());
    }

    /**
     * Checks the values that ConfirmClickListener just stored for the current mode and returns
     * false on the first problem, so the call is not made; most failures show a toast. Phone
     * numbers need at least 11 characters and must pass validatePhoneNumber for the item's
     * operator name in upper case. The change modes also reject an old value equal to the new one.
     * Modes without a case pass.
     */
    public static boolean validate(ChargeRequest modeItem) {
        switch (mode) {
            case "insertWaitingSong":
                if (TextUtils.isEmpty(firstSongCode)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            case "changeWaitingSong":
                if (TextUtils.isEmpty(oldSongCode) || TextUtils.isEmpty(newSongCode)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                } else if (oldSongCode.equals(newSongCode)) {
                    Toast.makeText(appContext, "کد های وارد شده یکسان می باشند!", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            case "insertAmount":
                if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(number) || TextUtils.isEmpty(amount)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                } else if (number.length() < 11) {
                    Toast.makeText(appContext, "شماره تلفن صحیح نمی باشد.", Toast.LENGTH_LONG).show();
                    return false;
                } else if (!validatePhoneNumber(number, modeItem.operatorName.toUpperCase(), true)) {
                    return false;
                }
                break;
            case "insertNewNumber":
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                } else if (number.length() < 11) {
                    Toast.makeText(appContext, "شماره تلفن صحیح نمی باشد.", Toast.LENGTH_LONG).show();
                    return false;
                } else if (!validatePhoneNumber(number, modeItem.operatorName.toUpperCase(), true)) {
                    return false;
                }
                break;
            case "changeNumbers":
                if (TextUtils.isEmpty(oldNumbers) || TextUtils.isEmpty(newNumbers)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                } else if (oldNumbers.length() < 11 || newNumbers.length() < 11) {
                    Toast.makeText(appContext, "شماره تلفن صحیح نمی باشد.", Toast.LENGTH_LONG).show();
                    return false;
                } else if (!(validatePhoneNumber(oldNumbers, modeItem.operatorName.toUpperCase(), true)
                        && validatePhoneNumber(newNumbers, modeItem.operatorName.toUpperCase(), true))) {
                    return false;
                } else if (oldNumbers.equals(newNumbers)) {
                    Toast.makeText(appContext, "شماره های وارد شده یکسان می باشند!", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            case "insertCode":
                if (TextUtils.isEmpty(pin)) {
                    Toast.makeText(appContext, resources.getString(R.string.please_fill_all_blanks), Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Makes currentLayout visible if it belongs to the form that pendingValue calls for, and sets
     * mode to that form's name; rows that don't match are left as they are.
     */
    private static void chooseMode() {
        // The order matters because the phrases overlap: an amount template also holds
        // "destination numbers" and a change template holds "old numbers", and both contain
        // "number", so they are tested before the plain "number" case; likewise "pins" contains
        // "pin".
        if (pendingValue.contains("new song code")) {
            if (currentFieldName.contains("OldSongCode") || currentFieldName.contains("NewSongCode")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "changeWaitingSong";
            }
        } else if (pendingValue.contains("first song code")) {
            if (currentFieldName.contains("FirstSongCode")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "insertWaitingSong";
            }
        } else if (pendingValue.contains("amount")) {
            // The amount form needs three rows: amount, destination number (the FirstNumber row)
            // and PIN.
            if (currentFieldName.contains("Amount") || currentFieldName.contains("FirstNumber") || currentFieldName.contains("Pin")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "insertAmount";
            }
        } else if (pendingValue.contains("old numbers")) {
            if (currentFieldName.contains("NewNumber") || currentFieldName.contains("OldNumber")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "changeNumbers";
            }
        } else if (pendingValue.contains("number")) {
            if (currentFieldName.contains("FirstNumber")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "insertNewNumber";
            }
        } else if (pendingValue.contains("pin")) {
            if (currentFieldName.contains("Pin")) {
                currentLayout.setVisibility(View.VISIBLE);
                mode = "insertCode";
            }
        }
    }
}
