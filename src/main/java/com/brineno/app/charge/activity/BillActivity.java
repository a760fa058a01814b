/*
 * Runs the bill payment screen: the user types or scans a bill ID and a payment ID, the code
 * checks their mod-11 check digits, shows the bill type and amount, lets the user pick a payment
 * method, and then either dials a USSD code or sends the bill to a remote payment service.
 * onCreate picks a regular-bill mode or a car-fine mode from the "activity_name" extra.
 * updateBillAmount and the car-fine button switch modes by rewriting that extra and calling
 * recreate(). The entered IDs are shared through G.billId and G.paymentId, which onResume copies
 * back into the fields, and the user's phone and email come from G.userInfoPrefs. Every click goes
 * through onClick, where submit runs validateInputs before any payment starts, and
 * onActivityResult handles request code 1 as a scanned barcode and request code 201 as a payment
 * result that leads to verifyOrder.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.charge.network.InquiryDialog;
import com.brineno.app.res_1054.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for every button and bank layout, and passes itself to the text
 * watchers and request callbacks it creates, so those objects work on this instance.
 */
public class BillActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; onCreate reloads it from resources each
     * time, and both online payment requests send it as the webserviceId parameter.
     */
    private static String webserviceId;
    LinearLayout infoLayout, submitButton, zarinpalBank, ussdBank, parsianBank, samanBank, mellatBank, raahvarLayout;
    /**
     * paymentMethod holds the gateway name sent as the issuer parameter, or "ussd" for dialing; it
     * stays null until onCreate preselects a gateway or the user taps one, and validateInputs
     * refuses to submit while it is null or empty. orderId is the value verifyOrder receives when
     * a payment result arrives.
     */
    String activityName, phone, email, paymentMethod, orderId, billType;
    RelativeLayout buttonScan, inquiryButton, carFineButton;
    EditText billIdInput, paymentIdInput;
    ImageView billTypeImage;
    TextView amountView;
    /**
     * amountValue is the payable amount computed by updateBillAmount; startUssdPayment puts it
     * into the dial string, so it is 0 until an amount has been computed.
     */
    int billImageRes, amountValue;
    Dialog waitDialog;
    ScrollView scrollView;
    /**
     * updateBillAmount does nothing unless both flags are true.
     */
    boolean billIdReady, paymentIdReady;
    final char separatorChar = '3';
    DialogManager dialogManager;
    /**
     * Formats amountValue with the grouping separators of the device's default locale.
     */
    NumberFormat amountFormat = NumberFormat.getNumberInstance();


    /**
     * Sets up the bill payment screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        setupActionBar();
        // Loaded here, before any click can arrive, because both payment requests read it.
        webserviceId = getString(R.string.WebserviceID);

        // toggle navigation drawer and back buttons
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        // The action bar logo shares this listener; onClick closes the screen when it is tapped.
        logoLayout.setOnClickListener(this);

        // Missing preferences give empty strings, which validateInputs rejects with the support
        // message, since the phone must be at least 11 characters long.
        phone = G.userInfoPrefs.getString("phone", "");
        email = G.userInfoPrefs.getString("email", "");
        buttonScan = (RelativeLayout) findViewById(R.id.ButtonScann);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInformation);
        submitButton = (LinearLayout) findViewById(R.id.ButtonSubmit);
        zarinpalBank = (LinearLayout) findViewById(R.id.BankZarinpal);
        ussdBank = (LinearLayout) findViewById(R.id.BankUSSD);
        mellatBank = (LinearLayout) findViewById(R.id.BankMellat);
        parsianBank = (LinearLayout) findViewById(R.id.BankParsian);
        samanBank = (LinearLayout) findViewById(R.id.BankSaman);
        billIdInput = (EditText) findViewById(R.id.editBillID);
        paymentIdInput = (EditText) findViewById(R.id.editPaymentID);
        billTypeImage = (ImageView) findViewById(R.id.imageBillType);
        amountView = (TextView) findViewById(R.id.billAmount);
        inquiryButton = (RelativeLayout) findViewById(R.id.btnInquiry);
        carFineButton = (RelativeLayout) findViewById(R.id.btnPayCarFine);
        raahvarLayout = (LinearLayout) findViewById(R.id.layoutRaahvar);

        // The starting intent must carry an "activity_name" extra. Any value other than the
        // pay_bill string, compared exactly, selects car-fine mode, which hides the inquiry and
        // car-fine buttons and shows the car-fine layout instead.
        activityName = getIntent().getExtras().getString("activity_name");
        if (activityName.equals(G.resources.getString(R.string.pay_bill))) {
            logoText.setText(G.resources.getString(R.string.pay_bill));
            findViewById(R.id.layoutMain).setBackgroundColor(G.resources.getColor(R.color.activity_background));
        } else {
            logoText.setText(G.resources.getString(R.string.pay_car_fine));
            inquiryButton.setVisibility(View.GONE);
            carFineButton.setVisibility(View.GONE);
            raahvarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutMain).setBackgroundColor(Color.parseColor("#87ceeb"));
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Moving the scroll bar to the left needs API level 11, so older devices keep the default
        // side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            scrollView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);

        // Both watchers receive this activity. onResume and the scan handler fill these fields
        // with setText, so the watchers also fire for those changes and not only for typing.
        billIdInput.addTextChangedListener(new BillNumberWatcher(this));
        paymentIdInput.addTextChangedListener(new BillPaymentIdWatcher(this));

        buttonScan.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        zarinpalBank.setOnClickListener(this);
        ussdBank.setOnClickListener(this);
        mellatBank.setOnClickListener(this);
        parsianBank.setOnClickListener(this);
        samanBank.setOnClickListener(this);
        inquiryButton.setOnClickListener(this);
        carFineButton.setOnClickListener(this);

        /**
         * Describes following:
         * Allow Payment through activated bank method
         */
        try {
            // G.paymentGateways is a JSON array of gateway names. Each name maps
            // to a layout id of "Bank" plus the name, and names with no such id are skipped. Only
            // the first entry is preselected, and only if its layout exists; otherwise
            // paymentMethod stays null until the user picks a method.
            JSONArray gateways = new JSONArray(G.paymentGateways);
            for (int i = 0; i < gateways.length(); i++) {
                String bankLayout = "Bank" + gateways.get(i);
                // The lookup happens at run time, so a gateway name must match the resource id
                // name exactly, including case: a gateway named X finds the layout BankX.
                int bankLayoutId = getResources().getIdentifier(bankLayout, "id", getPackageName());
                if (bankLayoutId != 0) {
                    LinearLayout bank = (LinearLayout) findViewById(bankLayoutId);
                    bank.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        // Child 0 is the unselected look and child 1 the selected look; onClick
                        // uses the same pair when the user picks a bank.
                        bank.getChildAt(0).setVisibility(View.GONE);
                        bank.getChildAt(1).setVisibility(View.VISIBLE);
                        // The raw gateway name becomes paymentMethod and is later sent as issuer;
                        // a first entry spelled ussd in any case makes submit dial instead,
                        // because onClick compares that name ignoring case.
                        paymentMethod = gateways.get(i).toString();
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed gateway list is only logged; this loop then makes no bank layout visible
            // and paymentMethod stays null.
            e.printStackTrace();
            Log.i("LOG", "JSONException: " + e);
        }

        // hide the Zarinpal and Mellat methods when not enabled
        if (!G.isEnabled) {
            zarinpalBank.setVisibility(View.GONE);
            mellatBank.setVisibility(View.GONE);
            // Clearing the preselection keeps a hidden method from being submitted; the user must
            // then tap a visible one before validateInputs passes.
            if ("Zarinpal".equals(paymentMethod) || "Mellat".equals(paymentMethod))
                paymentMethod = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // restore input fields when returning to the current activity
        billIdInput.setText(G.billId);
        // setText(null) shows an empty field, so this length check also keeps setSelection from
        // reading a null G.billId; the cursor is placed at the end of the restored text.
        if (billIdInput.length() > 0)
            billIdInput.setSelection(G.billId.length());
        // The same restore for the payment ID, taken from G.paymentId.
        paymentIdInput.setText(G.paymentId);
        if (paymentIdInput.length() > 0)
            paymentIdInput.setSelection(G.paymentId.length());
    }


    /**
     * Returns whether digit equals the mod-11 check digit of input, a string of decimal digits. A
     * character that is not a digit makes Integer.parseInt throw NumberFormatException, which
     * validateInputs catches around its first two calls.
     */
    boolean verifyCheckDigit(String input, int digit) {
        String[] chars = input.split("");
        int multiplier = 2;
        int sum = 0;
        // Weights run 2, 3, ..., 7 and then restart at 2, starting from the last digit and
        // moving left; every digit is weighed. For the digits 1, 2, 3, read right to left, the
        // sum is 3*2 + 2*3 + 1*4 = 16.
        for (int i = chars.length - 1; i >= 0; i--) {
            sum += Integer.parseInt(chars[i]) * multiplier;
            multiplier++;
            if (multiplier == 8)
                multiplier = 2;
        }
        // A remainder of 0 or 1 maps to 0, any other remainder r to 11 - r: the sum 16 leaves 5,
        // so the expected digit is 6.
        int expectedDigit = sum % 11;
        expectedDigit = (expectedDigit <= 1) ? 0 : (11 - expectedDigit);
        return (expectedDigit == digit);
    }


    /**
     * Validates the amount of payable bill
     */
    final void updateBillAmount() {
        // When either ready flag is false the screen is left unchanged.
        if (billIdReady && paymentIdReady) {
            String billIdText = billIdInput.getText().toString();
            String paymentIdText = paymentIdInput.getText().toString();
            // The combined check covers the bill ID followed by the payment ID without its last
            // digit, each passed through Long.parseLong so leading zeros drop out, and the payment
            // ID's last digit is the check digit. For bill 1234 and payment 56 the string is
            // 12345; weights 2 to 6 give 10+12+12+10+6 = 50, 50 % 11 = 6, so 11 - 6 = 5 is
            // expected and 56 fails while 55 passes. A one-character payment ID checks the fixed
            // string "1" instead: 1*2 = 2, 11 - 2 = 9, so only 9 passes.
            String billWithoutCheckDigit = (paymentIdText.length() > 1)
                    ? ("" + Long.parseLong(billIdText) + Long.parseLong(paymentIdText.substring(0, paymentIdText.length() - 1)))
                    : "1";
            // The numeric value of the payment ID's last character is the digit compared against.
            int billCheckDigit = Integer.parseInt("" + Long.parseLong(paymentIdText.substring(paymentIdText.length() - 1, paymentIdText.length())));
            if (verifyCheckDigit(billWithoutCheckDigit, billCheckDigit)) {
                // The bill type is the second-to-last character of G.billId,
                // the text onResume restores into the bill ID field. It selects the drawable named
                // "bill" plus that character.
                billType = G.billId.substring(G.billId.length() - 2, G.billId.length() - 1);
                // getIdentifier returns 0 when no drawable of that name exists, and
                // setBackgroundResource(0) below then clears the image's background.
                billImageRes = G.resources.getIdentifier("bill" + billType, "drawable", getPackageName());
                // Bill type 9 belongs to car-fine mode and every other type to regular-bill mode.
                // When the current mode does not match, the extra is rewritten and recreate()
                // rebuilds the screen in the other mode, where onResume refills the fields from G.
                if (activityName.equals(getString(R.string.pay_bill))) {
                    if (billType.equals("9")) {
                        getIntent().putExtra("activity_name", G.resources.getString(R.string.pay_car_fine));
                        recreate();
                    }
                } else if (!billType.equals("9")) {
                    getIntent().putExtra("activity_name", G.resources.getString(R.string.pay_bill));
                    recreate();
                }

                // The amount is read from G.paymentId, not from the field: the characters before
                // its last five, times 100. For payment ID 1234500123 that is 12345 * 100 =
                // 1,234,500. With five or fewer characters the image and amount keep their earlier
                // contents while the info layout is still shown.
                if (G.paymentId.length() > 5) {
                    amountValue = 100 * Integer.parseInt(G.paymentId.substring(0, G.paymentId.length() - 5));
                    billTypeImage.setBackgroundResource(billImageRes);
                    amountView.setText("" + amountFormat.format(amountValue));
                }
                infoLayout.setVisibility(View.VISIBLE);
            } else
                infoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the mobile phone format and input digits length
     *
     * @return boolean
     */
    private boolean validateInputs() {
        // The checks run in a fixed order: phone, bill ID, payment ID, the combined check, then
        // the payment method. The first failure shows its own toast and skips every later check,
        // and true is returned only when all of them pass.
        boolean flag = true;

        // A phone that is null, empty or shorter than 11 characters gets the support message
        // rather than the format message.
        if (phone != null && !TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // matches() must cover the whole string, so the phone has to be exactly 11 digits
            // starting with 09.
            if (!phone.matches("(09)([0-9]{9})")) {
                flag = false;
                Toast.makeText(G.appContext, getString(R.string.not_valid_phone), Toast.LENGTH_LONG).show();
            } else {
                // The bill ID's last digit is its own check digit over the digits before it, and
                // at least three characters are required.
                String billIdText = billIdInput.getText().toString();
                if (billIdText != null && !TextUtils.isEmpty(billIdText)) {
                    if (billIdText.length() > 2) {
                        try {
                            int actualDigit = Integer.parseInt(billIdText.substring(billIdText.length() - 1, billIdText.length()));
                            if (!verifyCheckDigit(billIdText.substring(0, billIdText.length() - 1), actualDigit)) {
                                Toast.makeText(G.appContext, getString(R.string.invalid_bill_number), Toast.LENGTH_LONG).show();
                                flag = false;
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(G.appContext, getString(R.string.not_valid_number), Toast.LENGTH_LONG).show();
                            flag = false;
                        }
                    } else {
                        Toast.makeText(G.appContext, getString(R.string.invalid_bill_number), Toast.LENGTH_LONG).show();
                        flag = false;
                    }

                    if (flag) {
                        String paymentIdText = paymentIdInput.getText().toString();
                        if (paymentIdText != null && !TextUtils.isEmpty(paymentIdText)) {
                            if (paymentIdText.length() > 2) {
                                try {
                                    // The payment ID carries two check digits: the second-to-last
                                    // checks the characters before it, and the last checks the
                                    // bill and payment IDs together in the combined step below.
                                    // For payment ID 1234500123, the digit 2 is checked against
                                    // 12345001.
                                    int actualDigit = Integer.parseInt(paymentIdText.substring(paymentIdText.length() - 2, paymentIdText.length() - 1));
                                    if (!verifyCheckDigit(paymentIdText.substring(0, paymentIdText.length() - 2), actualDigit)) {
                                        Toast.makeText(G.appContext, getString(R.string.invalid_enter_bill_number), Toast.LENGTH_LONG).show();
                                        flag = false;
                                    }
                                } catch (NumberFormatException e) {
                                    Toast.makeText(G.appContext, getString(R.string.not_valid_number), Toast.LENGTH_LONG).show();
                                    flag = false;
                                }

                                if (flag) {
                                    // The length is above 2 here, so the concatenated form is
                                    // always the one built, the same string updateBillAmount
                                    // checks.
                                    String billWithoutCheckDigit = (paymentIdText.length() > 1)
                                            ? ("" + Long.parseLong(billIdText) + Long.parseLong(paymentIdText.substring(0, paymentIdText.length() - 1)))
                                            : "1";
                                    int billCheckDigit = Integer.parseInt("" + Long.parseLong(paymentIdText.substring(paymentIdText.length() - 1, paymentIdText.length())));
                                    if (!verifyCheckDigit(billWithoutCheckDigit, billCheckDigit)) {
                                        flag = false;
                                        Toast.makeText(G.appContext, getString(R.string.not_valid_pay_and_bill_number), Toast.LENGTH_LONG).show();
                                    } else if (paymentMethod == null || TextUtils.isEmpty(paymentMethod)) {
                                        flag = false;
                                        Toast.makeText(G.appContext, getString(R.string.choose_pay_method), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(G.appContext, getString(R.string.invalid_enter_bill_number), Toast.LENGTH_LONG).show();
                                flag = false;
                            }
                        } else {
                            Toast.makeText(G.appContext, getString(R.string.enter_bill_number), Toast.LENGTH_LONG).show();
                            flag = false;
                        }
                    }
                } else {
                    Toast.makeText(G.appContext, getString(R.string.bill_number), Toast.LENGTH_LONG).show();
                    flag = false;
                }
            }
        } else {
            Toast.makeText(G.appContext, getString(R.string.support), Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }


    /**
     * Describes following:
     * List of actions when clicking a button
     *
     * @param view referrer View
     */
    @Override
    public void onClick(View view) {
        ((Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        // Each id test below is a separate if, so every click is compared against every case; the
        // vibration above fires for every click, whether or not any case matches.
        if (view.getId() == R.id.actionbarLogo) {
            InquiryDialog.setDefaultPhone(null);
            finish();
        }

        if (view.getId() == R.id.ButtonScann) {
            try {
                // Asks any installed app that handles the SCAN action for a CODE_128 barcode. The
                // result comes back through onActivityResult with request code 1, on whichever
                // activity G.currentActivity refers to.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "CODE_128");
                intent.putExtra("SCAN_FORMATS", "CODE_128");
                G.currentActivity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException err) {
                // With no scanner installed, the user is told so and sent to the scanner's store
                // listing; if no store app can open that link, a second toast is shown instead.
                Toast.makeText(G.appContext, getString(R.string.no_barcode_scanner_app), Toast.LENGTH_LONG).show();
                Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    G.currentActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(G.appContext, getString(R.string.no_market_on_device), Toast.LENGTH_LONG).show();
                }
            }
        }

        if (view.getId() == R.id.btnInquiry) {
            // A new inquiry dialog is built around this activity on every tap.
            InquiryDialog.create(this).show();
        }

        if (view.getId() == R.id.btnPayCarFine) {
            // Both fields are emptied, then the mode extra is switched to car fine and recreate()
            // rebuilds the screen; onResume afterwards refills the fields from G.billId and
            // G.paymentId.
            billIdInput.setText("");
            paymentIdInput.setText("");
            getIntent().putExtra("activity_name", G.resources.getString(R.string.pay_car_fine));
            recreate();
        }

        if (view.getId() == R.id.BankZarinpal || view.getId() == R.id.BankUSSD || view.getId() == R.id.BankSaman || view.getId() == R.id.BankParsian || view.getId() == R.id.BankMellat) {
            // All five bank layouts are reset to their unselected look first, so exactly one shows
            // as selected after the switch below.
            zarinpalBank.getChildAt(0).setVisibility(View.VISIBLE);
            zarinpalBank.getChildAt(1).setVisibility(View.GONE);
            ussdBank.getChildAt(0).setVisibility(View.VISIBLE);
            ussdBank.getChildAt(1).setVisibility(View.GONE);
            mellatBank.getChildAt(0).setVisibility(View.VISIBLE);
            mellatBank.getChildAt(1).setVisibility(View.GONE);
            samanBank.getChildAt(0).setVisibility(View.VISIBLE);
            samanBank.getChildAt(1).setVisibility(View.GONE);
            parsianBank.getChildAt(0).setVisibility(View.VISIBLE);
            parsianBank.getChildAt(1).setVisibility(View.GONE);

            // Each case stores the gateway name that is later sent as the issuer parameter; "ussd"
            // instead makes submit dial a USSD code.
            switch (view.getId()) {
                case R.id.BankZarinpal:
                    zarinpalBank.getChildAt(0).setVisibility(View.GONE);
                    zarinpalBank.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Zarinpal";
                    break;
                case R.id.BankUSSD:
                    ussdBank.getChildAt(0).setVisibility(View.GONE);
                    ussdBank.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "ussd";
                    break;
                case R.id.BankMellat:
                    mellatBank.getChildAt(0).setVisibility(View.GONE);
                    mellatBank.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Mellat";
                    break;
                case R.id.BankParsian:
                    parsianBank.getChildAt(0).setVisibility(View.GONE);
                    parsianBank.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Parsian";
                    break;
                case R.id.BankSaman:
                    samanBank.getChildAt(0).setVisibility(View.GONE);
                    samanBank.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Saman";
                    break;
            }
        }

        if (view.getId() == R.id.ButtonSubmit) {
            // A passing validateInputs also guarantees that paymentMethod is non-null before
            // equalsIgnoreCase is called on it.
            if (validateInputs()) {
                // initiate USSD payment
                if (paymentMethod.equalsIgnoreCase("ussd"))
                    startUssdPayment();

                    // initiate online payment
                else {
                    // Only the online paths check for a network; the USSD path above dials without
                    // one.
                    if (G.isNetworkAvailable()) {
                        // Both online requests post to the same endpoint with the X-REQUESTED-WITH
                        // header. This branch picks its issuer from whether a particular wallet
                        // package is installed and uses its own pair of callbacks, while the other
                        // branch sends paymentMethod itself as the issuer.
                        if (paymentMethod.equals("Zarinpal")) {
                            // The user cannot cancel the wait dialog, and the callbacks receive
                            // this activity, so the request's outcome is handled there.
                            showWaitDialog();
                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("billId", billIdInput.getText().toString()));
                            params.add(new BasicNameValuePair("paymentId", paymentIdInput.getText().toString()));
                            params.add(new BasicNameValuePair("cellphone", phone));
                            params.add(new BasicNameValuePair("webserviceId", webserviceId));
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                            if (G.isPackageInstalled("com.zarinpal.ewallets"))
                                params.add(new BasicNameValuePair("issuer", "ZarinpalApp"));
                            else
                                params.add(new BasicNameValuePair("issuer", "Zarinpal"));
                            params.add(new BasicNameValuePair("firstOutputType", "json"));
                            params.add(new BasicNameValuePair("secondOutputType", "get"));
                            params.add(new BasicNameValuePair("redirectToPage", "True"));
                            params.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                            List<NameValuePair> headers = new ArrayList<>();
                            headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));
                            new ApiRequest()
                                    .setUrl("https://service.example/services/v3/EasyCharge/bill")
                                    .setHeaders(headers)
                                    .setParams(params)
                                    .setSuccessCallback(new BillPaymentCallback(this))
                                    .setErrorCallback(new BillErrorCallback(this))
                                    .send();
                        }
                        // initiate other payment methods
                        else {
                            // Same fields as the branch above except the issuer, which is the
                            // gateway name stored by onClick or by onCreate's preselection.
                            showWaitDialog();
                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("billId", billIdInput.getText().toString()));
                            params.add(new BasicNameValuePair("paymentId", paymentIdInput.getText().toString()));
                            params.add(new BasicNameValuePair("cellphone", phone));
                            params.add(new BasicNameValuePair("webserviceId", webserviceId));
                            params.add(new BasicNameValuePair("firstOutputType", "json"));
                            params.add(new BasicNameValuePair("secondOutputType", "get"));
                            params.add(new BasicNameValuePair("email", email));
                            params.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                            params.add(new BasicNameValuePair("issuer", paymentMethod));
                            params.add(new BasicNameValuePair("redirectToPage", "True"));
                            params.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                            List<NameValuePair> headers = new ArrayList<>();
                            headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));
                            new ApiRequest()
                                    .setUrl("https://service.example/services/v3/EasyCharge/bill")
                                    .setHeaders(headers)
                                    .setParams(params)
                                    .setSuccessCallback(new BillPaymentLauncher(this))
                                    .setErrorCallback(new BillRequestErrorCallback(this))
                                    .send();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_internet_access) + "\n" + getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Dials the USSD payment code for the bill
     */
    private void startUssdPayment() {
        // dial string built from the merchant code, bill ID, payment ID and amount
        String ussdCode = "*788*97*" +
                G.padLeft(G.paddedNumericId, (G.paddedNumericId.length() - 6)) +
                "3" + G.padLeft("", 3) +
                G.padLeft(billIdInput.getText().toString(), (13 - billIdInput.getText().length())) +
                G.padLeft(paymentIdInput.getText().toString(), (13 - paymentIdInput.getText().length())) +
                G.padLeft("", 4) +
                "*" + this.amountValue + "0*1" +
                G.encodedHash;

        // The amount part is amountValue followed by a literal 0, so an amountValue of 1,234,500
        // appears as *12345000*1, and with no amount computed yet it appears as *00*1. The full
        // dial string goes to the debug log before dialing.
        G.logDebug(ussdCode);
        // ACTION_CALL places the call directly instead of opening the dialer, with the dial string
        // as the tel: number.
        startActivityForResult(new Intent("android.intent.action.CALL", Uri.parse("tel:" + ussdCode)), 1);
    }


    /**
     * Handles the payment and barcode scan results
     *
     * @param requestCode integer defined code
     * @param resultCode  operation status code
     * @param data        Intent returned data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK leads to verifyOrder, with whatever orderId the field holds at that
        // moment; any other result code shows a short toast.
        if (requestCode == 201) { // payment result
            if (resultCode == RESULT_OK)
                verifyOrder(orderId);
            else
                Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) { // when scanning a bill barcode
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("SCAN_RESULT");
                // A 26-character scan is split into two halves of 13: the bill ID, then the
                // payment ID. Each half goes through Long.parseLong, which drops leading zeros, so
                // "0000001234567" becomes "1234567". Results of any other length, or with other
                // characters than digits, are ignored.
                if (result.matches("\\d{26}")) {
                    int length = result.length();
                    String billID = "" + Long.parseLong(result.substring(0, length / 2));
                    String paymentID = "" + Long.parseLong(result.substring(length / 2, length));
                    // Setting the fields fires their text watchers just as typing would.
                    billIdInput.setText(billID);
                    paymentIdInput.setText(paymentID);
                }
            }
        }

        // super is called for every request code, after this screen has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Initiates Bill verification request
     *
     * @param orderId String: Bill Order ID
     */
    private void verifyOrder(String orderId) {
        // Each verification replaces the field's previous DialogManager with a new one.
        dialogManager = new DialogManager();
        // The order ID forms the last path segment of the verify URL.
        String apiUrl = "https://service.example/services/v3/EasyCharge/verifyOrder/" + orderId;
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));
        // The wait dialog is shown before the request is sent; both callbacks receive this
        // activity.
        showWaitDialog();
        new ApiRequest()
                .setUrl(apiUrl)
                .setHeaders(headers)
                .setSuccessCallback(new BillVerifyCallback(this))
                .setErrorCallback(new BillVerifyLogger(this))
                .send();
    }


    /**
     * Show waiting dialog
     */
    private void showWaitDialog() {
        // Each call builds a new dialog and overwrites waitDialog, so only the latest one can be
        // reached through the field.
        waitDialog = new Dialog(this, R.style.BrineNoTranslucent);
        // requestWindowFeature must be called before setContentView; calling it afterwards throws.
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a touch outside closes it, so it stays up until code dismisses
        // it.
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.show();
    }
}
