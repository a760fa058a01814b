/*
 * Lets the user buy a prepaid charge PIN. The user picks an operator, an amount on a seek bar and
 * a payment gateway, then submits to a web service or dials a USSD code. onCreate reads the phone,
 * email and enabled gateways, guesses the operator and preselects the first gateway. onClick keeps
 * operator and paymentMethod up to date until submit, when validateInputs runs and the request is
 * sent with the shown amount. After a gateway activity returns with request code 200, verifyOrder
 * asks the service to confirm the stored paymentReference.
 */
package com.brineno.app.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.customview.MySeekBar;
import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PinActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Read from resources in onCreate and sent as the webserviceId parameter of every BuyProduct
     * request.
     */
    private static String webserviceId;

    TextView seekBarTooltip, amountText;

    /**
     * operator holds one of MCI, MTN, RTL or TAL, and paymentMethod holds the chosen gateway name.
     * Both are read at submit time; a null or empty paymentMethod blocks submission in
     * validateInputs.
     */
    String phone, email, operator, paymentReference, paymentMethod, appId = "00000000-0000-0000-0000-000000000000";
    LinearLayout mtnButton, mciButton, rtlButton, talButton, bankParsianLayout, bankSamanLayout, chargeDetailsLayout, bankMellatLayout, submitButton, bankZarinpalLayout, bankUssdLayout;
    DialogManager dialogManager;
    ScrollView scrollView;
    Dialog waitDialog;
    MySeekBar amountSeekBar;

    /**
     * Appended between the padded id and the operator code when the USSD string is built.
     */
    final char choiceSymbol = '2';

    /**
     * Amount labels per operator, indexed by seek bar position; the commas are stripped before the
     * amount goes into a productId.
     */
    String[] mciAmounts = new String[]{"1,000","2,000","5,000","10,000","20,000"},
            mtnAmounts = new String[]{"1,000","2,000","5,000","10,000","20,000"},
            rtlAmounts = new String[]{"2,000","5,000","10,000","20,000"},
            talAmounts = new String[]{"2,000","5,000","10,000","20,000"};

    /**
     * Remembered seek bar position for each operator, starting at the first amount. selectOperator
     * restores the position of the operator being shown.
     */
    int mciSelectedIndex = 0, mtnSelectedIndex = 0, rtlSelectedIndex = 0,talSelectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        setupActionBar();

        webserviceId = getString(R.string.WebserviceID);
        phone = G.userInfoPrefs.getString("phone", "");
        email = G.userInfoPrefs.getString("email", "");
        logoText.setText(G.resources.getString(R.string.charge_pin));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            scrollView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        amountSeekBar = (MySeekBar) findViewById(R.id.SeekBar);
        seekBarTooltip = (TextView) findViewById(R.id.SeekBarToolTip);
        amountText = (TextView) findViewById(R.id.txtAmount);
        mciButton = (LinearLayout) findViewById(R.id.ButtonMCI);
        mtnButton = (LinearLayout) findViewById(R.id.ButtonMTN);
        rtlButton = (LinearLayout) findViewById(R.id.ButtonRTL);
        talButton = (LinearLayout) findViewById(R.id.ButtonTAL);
        submitButton = (LinearLayout) findViewById(R.id.ButtonSubmit);
        chargeDetailsLayout = (LinearLayout) findViewById(R.id.layoutChargeDetails);

        bankZarinpalLayout = (LinearLayout) findViewById(R.id.BankZarinpal);
        bankUssdLayout = (LinearLayout) findViewById(R.id.BankUSSD);
        bankMellatLayout = (LinearLayout) findViewById(R.id.BankMellat);
        bankParsianLayout = (LinearLayout) findViewById(R.id.BankParsian);
        bankSamanLayout = (LinearLayout) findViewById(R.id.BankSaman);

        mciButton.setOnClickListener(this);
        mtnButton.setOnClickListener(this);
        rtlButton.setOnClickListener(this);
        talButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bankZarinpalLayout.setOnClickListener(this);
        bankUssdLayout.setOnClickListener(this);
        bankMellatLayout.setOnClickListener(this);
        bankParsianLayout.setOnClickListener(this);
        bankSamanLayout.setOnClickListener(this);

        // Show the enabled payment gateways; the first one is preselected
        try {
            // G.paymentGateways is a JSON array of gateway names; each name is turned into a
            // layout id by prefixing "Bank".
            JSONArray array = new JSONArray(G.paymentGateways);

            for (int i = 0; i < array.length(); i++) {
                String selector = "Bank" + array.get(i);
                // For example "Saman" resolves to R.id.BankSaman. A name with no matching view
                // gives 0 and is skipped, so unknown gateways are ignored.
                int id = getResources().getIdentifier(selector, "id", getPackageName());
                if (id != 0) {
                    LinearLayout l = (LinearLayout) findViewById(id);
                    l.setVisibility(View.VISIBLE);
                    // Only the first array entry is preselected, and only if its view exists;
                    // otherwise paymentMethod stays null until the user taps a gateway.
                    if (i == 0) {
                        // Child 0 is the unselected look and child 1 the selected look; onClick
                        // uses the same swap.
                        l.getChildAt(0).setVisibility(View.GONE);
                        l.getChildAt(1).setVisibility(View.VISIBLE);
                        // Stored as it appears in the JSON. Submit compares it with "ussd" in
                        // any case and exactly with "Zarinpal".
                        paymentMethod = array.get(i).toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException in pin payment gateways: " + e);
        }

        // Guess the operator from the phone number prefix
        String phone = G.userInfoPrefs.getString("phone", "");
        // Later checks override earlier ones, so order matters: "09321234567" first matches "093"
        // and becomes MTN, then matches "0932" and ends as TAL. Any prefix not listed stays MCI.
        operator = "MCI";
        if (phone.startsWith("093") || phone.startsWith("090") || phone.startsWith("094"))
            operator = "MTN";
        if (phone.startsWith("092"))
            operator = "RTL";
        if (phone.startsWith("0932"))
            operator = "TAL";

        amountSeekBar.setOnSeekBarChangeListener(new PinSeekBarListener(this));

        // Runs after the seek bar listener is attached, so the range, amount text and background
        // match the guessed operator from the start.
        selectOperator(operator);

        // When G.isEnabled is false, the Zarinpal and Mellat views are hidden. If one of them had
        // been preselected it is cleared, so submit asks for another gateway.
        if (!G.isEnabled) {
            bankZarinpalLayout.setVisibility(View.GONE);
            bankMellatLayout.setVisibility(View.GONE);
            if ("Zarinpal".equals(paymentMethod) || "Mellat".equals(paymentMethod))
                paymentMethod = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Switches the screen to an operator. The seek bar max is the last index of that operator's
     * amount array: 4 for five MCI or MTN amounts, 3 for four RTL or TAL amounts. The stored index
     * for that operator becomes the progress, and its label fills both the amount text and the
     * tooltip. The shown callers pass only the four codes; any other value would leave max 0, the
     * text "null" and background id 0.
     */
    private void selectOperator(String operator) {

        this.operator = operator;
        // These locals are not used below; the phone and email fields are what submit reads.
        String phone = G.userInfoPrefs.getString("phone", "");
        String email = G.userInfoPrefs.getString("email", null);
        int maxSeekBarValue = 0, backgroundId = 0, progressValue = 0;
        String amount = "null";

        if (operator.equals("MCI")) {
            backgroundId = R.drawable.button_mci;
            maxSeekBarValue = 4;
            progressValue = mciSelectedIndex;
            amount = mciAmounts[mciSelectedIndex];
        } else if (operator.equals("MTN")) {
            backgroundId = R.drawable.button_mtn;
            maxSeekBarValue = 4;
            progressValue = mtnSelectedIndex;
            amount = mtnAmounts[mtnSelectedIndex];
        } else if (operator.equals("RTL")) {
            backgroundId = R.drawable.button_rtl;
            maxSeekBarValue = 3;
            progressValue = rtlSelectedIndex;
            amount = rtlAmounts[rtlSelectedIndex];
        } else if (operator.equals("TAL")) {
            backgroundId = R.drawable.button_tal;
            maxSeekBarValue = 3;
            progressValue = talSelectedIndex;
            amount = talAmounts[talSelectedIndex];
        }

        amountSeekBar.setMax(maxSeekBarValue);
        amountSeekBar.setProgress(progressValue);
        // amountText is the value read later for the productId and the USSD amount, so it must
        // stay in step with the seek bar.
        amountText.setText(amount);
        seekBarTooltip.setText(amount);

        chargeDetailsLayout.setBackgroundResource(backgroundId);
    }

    /**
     * Checks run in order and only the first failure shows a toast. The phone must be exactly 11
     * characters of the form 09 followed by nine digits, for example "09121234567". An empty email
     * is allowed, but a non-empty one must match the platform email pattern. A gateway must be
     * chosen.
     */
    private boolean validateInputs() {

        if (phone == null || TextUtils.isEmpty(phone) || phone.length() < 11) {
            Toast.makeText(G.appContext, getString(R.string.give_number_for_support), Toast.LENGTH_LONG).show();
            return false;
        } else if (!phone.matches("(09)([0-9]{9})")) {
            Toast.makeText(G.appContext, getString(R.string.not_valid_phone_number), Toast.LENGTH_LONG).show();
            return false;
        } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(G.appContext, getString(R.string.enter_email_for_support), Toast.LENGTH_LONG).show();
            return false;
        } else if (paymentMethod == null || TextUtils.isEmpty(paymentMethod)) {
            Toast.makeText(G.appContext, getString(R.string.choose_pay_method), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Every click, whatever the view, gives a 30 ms vibration before it is handled.
        Vibrator vibe = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(30);

        // The logo sits in the action bar set up by setupActionBar and acts as the back control.
        if (v.getId() == R.id.actionbarLogo) {
            finish();
        }

        if (v.getId() == R.id.ButtonMCI)
            selectOperator("MCI");

        if (v.getId() == R.id.ButtonMTN)
            selectOperator("MTN");

        if (v.getId() == R.id.ButtonRTL)
            selectOperator("RTL");

        if (v.getId() == R.id.ButtonTAL)
            selectOperator("TAL");

        // Every gateway view is reset to its unselected look first, so exactly one shows as
        // selected after the switch below.
        if (v.getId() == R.id.BankZarinpal || v.getId() == R.id.BankUSSD || v.getId() == R.id.BankSaman || v.getId() == R.id.BankParsian || v.getId() == R.id.BankMellat) {

            bankZarinpalLayout.getChildAt(0).setVisibility(View.VISIBLE);
            bankZarinpalLayout.getChildAt(1).setVisibility(View.GONE);
            bankUssdLayout.getChildAt(0).setVisibility(View.VISIBLE);
            bankUssdLayout.getChildAt(1).setVisibility(View.GONE);
            bankMellatLayout.getChildAt(0).setVisibility(View.VISIBLE);
            bankMellatLayout.getChildAt(1).setVisibility(View.GONE);
            bankSamanLayout.getChildAt(0).setVisibility(View.VISIBLE);
            bankSamanLayout.getChildAt(1).setVisibility(View.GONE);
            bankParsianLayout.getChildAt(0).setVisibility(View.VISIBLE);
            bankParsianLayout.getChildAt(1).setVisibility(View.GONE);

            switch (v.getId()) {
                case R.id.BankZarinpal:
                    bankZarinpalLayout.getChildAt(0).setVisibility(View.GONE);
                    bankZarinpalLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Zarinpal";
                    break;
                case R.id.BankSaman:
                    bankSamanLayout.getChildAt(0).setVisibility(View.GONE);
                    bankSamanLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Saman";
                    break;
                case R.id.BankUSSD:
                    bankUssdLayout.getChildAt(0).setVisibility(View.GONE);
                    bankUssdLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    // Lowercase here; submit compares it ignoring case, so a gateway name from the
                    // JSON in any case also takes the USSD path.
                    paymentMethod = "ussd";
                    break;
                case R.id.BankParsian:
                    bankParsianLayout.getChildAt(0).setVisibility(View.GONE);
                    bankParsianLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Parsian";
                    break;
                case R.id.BankMellat:
                    bankMellatLayout.getChildAt(0).setVisibility(View.GONE);
                    bankMellatLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Mellat";
                    break;
            }

        }

        if (v.getId() == R.id.ButtonSubmit) {
            if (!validateInputs())
                return;

            // USSD needs no network, so it is checked before the connectivity test.
            if (paymentMethod.equalsIgnoreCase("ussd"))
                startUssdCall();
            else {
                if (G.isNetworkAvailable()) {
                    // An exact match is needed, so only the literal "Zarinpal" takes this branch
                    // and anything else goes to the generic bank request.
                    if (paymentMethod.equals("Zarinpal")) {
                        showWaitDialog();
                        ArrayList<NameValuePair> webserviceParams = new ArrayList<NameValuePair>();
                        // With MTN and "5,000" shown, the productId is "CC-MTN-5000".
                        webserviceParams.add(new BasicNameValuePair("productId", "CC-" + operator + "-" + amountText.getText().toString().replaceAll(",", "")));
                        webserviceParams.add(new BasicNameValuePair("cellphone", phone));
                        webserviceParams.add(new BasicNameValuePair("webserviceId", webserviceId));
                        webserviceParams.add(new BasicNameValuePair("email", email));
                        webserviceParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                        webserviceParams.add(new BasicNameValuePair("redirectToPage", "True"));
                        webserviceParams.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));
                        // The issuer depends on whether the Zarinpal wallet package is installed
                        // on the device.
                        if (G.isPackageInstalled("com.zarinpal.ewallets"))
                            webserviceParams.add(new BasicNameValuePair("issuer", "ZarinpalApp"));
                        else
                            webserviceParams.add(new BasicNameValuePair("issuer", "Zarinpal"));
                        webserviceParams.add(new BasicNameValuePair("firstOutputType", "json"));
                        webserviceParams.add(new BasicNameValuePair("secondOutputType", "get"));

                        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
                        headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                        // The wait dialog shown above stays up until a callback handles the
                        // result; the success and error handlers receive this activity.
                        new ApiRequest()
                                .setUrl("https://api.example/services/v3/EasyCharge/BuyProduct")
                                .setHeaders(headers).setParams(webserviceParams).setSuccessCallback(new PinZarinpalPaymentHandler(this))
                                .setErrorCallback(new PinErrorLogger(this)).send();

                    } else {
                        showWaitDialog();
                        ArrayList<NameValuePair> webserviceParams = new ArrayList<NameValuePair>();
                        webserviceParams.add(new BasicNameValuePair("productId", "CC-" + operator + "-" + amountText.getText().toString().replaceAll(",", "")));
                        webserviceParams.add(new BasicNameValuePair("cellphone", phone));
                        webserviceParams.add(new BasicNameValuePair("webserviceId", webserviceId));
                        webserviceParams.add(new BasicNameValuePair("firstOutputType", "json"));
                        webserviceParams.add(new BasicNameValuePair("secondOutputType", "get"));
                        webserviceParams.add(new BasicNameValuePair("email", email));
                        webserviceParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                        // The chosen gateway name is sent as the issuer, for example "Saman" or
                        // "Parsian".
                        webserviceParams.add(new BasicNameValuePair("issuer", paymentMethod));
                        webserviceParams.add(new BasicNameValuePair("redirectToPage", "True"));
                        webserviceParams.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
                        headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                        new ApiRequest()
                                .setUrl("https://api.example/services/v3/EasyCharge/BuyProduct")
                                .setHeaders(headers).setParams(webserviceParams).setSuccessCallback(new PinBankPaymentHandler(this))
                                .setErrorCallback(new PinErrorHandler(this)).send();

                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_access) + "\n" + getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the paymentReference field, so it must already hold the reference of
                    // the order being paid.
                    verifyOrder(paymentReference);
                } else {
                    Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sets the static DialogManager.type to the current operator before the request, so the result
     * handlers can read which operator the order was for. The reference goes in the URL path and
     * no body parameters are sent.
     */
    private void verifyOrder(String paymentReference) {

        dialogManager = new DialogManager();
        DialogManager.type = operator;
        String url = "https://api.example/services/v3/EasyCharge/verifyOrder/" + paymentReference;

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

        showWaitDialog();

        new ApiRequest()
                .setUrl(url).setHeaders(headers).setSuccessCallback(new PinVerifyResultHandler(this))
                .setErrorCallback(new PinVerifyErrorHandler(this)).send();
    }

    // Builds the USSD payment code and dials it
    private void startUssdCall() {
        // Pieces are added in a fixed order: prefix, padded id, choiceSymbol, operator code, 30
        // units of padding from padLeft, "*", the amount digits, a fixed suffix and G.encodedHash.
        String ussd = "*788*97*";
        ussd += G.padLeft(G.paddedNumericId, G.paddedNumericId.length() - 6);
        ussd += choiceSymbol;
        ussd += getOperatorCode();
        ussd += G.padLeft("", 30);
        ussd += "*";
        // G.parseDigits receives the shown label such as "10,000", so the amount comes from the
        // same text the user sees.
        ussd += G.parseDigits(amountText.getText().toString());
        ussd += "0*1";
        ussd += G.encodedHash;

        G.logDebug(ussd);

        // ACTION_CALL dials the code directly rather than opening the dialer.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussd));
        startActivityForResult(callIntent, 1);
    }

    /**
     * Maps the operator to a three-digit code for the USSD string: MCI 100, MTN 200, RTL 300, TAL
     * 400. Any other value gives "undefined".
     */
    private String getOperatorCode() {
        if (operator.equals("MCI"))
            return "100";
        else if (operator.equals("MTN"))
            return "200";
        else if (operator.equals("RTL"))
            return "300";
        else if (operator.equals("TAL"))
            return "400";
        else return "undefined";
    }

    /**
     * Builds a new full-screen wait dialog on each call and stores it in waitDialog. It cannot be
     * closed by back or an outside touch, so it stays until code dismisses it.
     */
    private void showWaitDialog() {
        waitDialog = new Dialog(this, R.style.BrineNoTranslucent);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.show();
    }
}
