/*
 * Runs the screen for buying one internet package for a phone number. onCreate reads the package
 * list, package name and operator from the launching Intent, fills a spinner, shows the
 * payment-gateway rows listed in G.paymentGateways and prefills the phone field. The shared field
 * paymentMethod is set by onCreate's preselection or by taps on gateway rows in onClick, and
 * validateInput must pass before submit uses it. On submit the USSD method dials a built code
 * through dialUssdCode, while every other method sends a purchase request through ApiRequest after
 * showing a wait dialog. onActivityResult handles two kinds of return: request code 200 starts
 * verifyPayment, and any other successful code is read as a picked contact whose first number goes
 * into the phone field.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onCreate registers this activity as the click listener for the submit
 * button, each gateway row, the contacts icon and the action bar logo, so onClick tells them apart
 * by view id.
 */
public class InternetPackageDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Written into the USSD string by dialUssdCode right after the padded id, as the single
     * character 4.
     */
    final char choiceSymbol = '4';
    /**
     * Static, so one value is shared by all instances; onCreate reloads it from the WebserviceID
     * string resource each time, and both purchase requests send it.
     */
    private static String webserviceId;
    private int contactRequestCode = 0; // when select a contact from address book, onActivityResult will be called
    /**
     * Appended to the verify URL when a request with code 200 returns RESULT_OK; no method of this
     * class assigns it, and the field is package-private.
     */
    String paymentId;
    /**
     * Overwritten on each iteration of the package loop in onCreate, so after onCreate it holds
     * the ussdCode of the last JSON entry, which dialUssdCode pads and dials.
     */
    String ussdCode ;
    EditText phoneEdit;
    ImageView loadContactsButton;
    LinearLayout zarinpalLayout;
    LinearLayout ussdLayout;
    LinearLayout samanLayout;
    LinearLayout parsianLayout;
    LinearLayout mellatLayout;
    LinearLayout submitLayout;
    LinearLayout amountLayout;
    LinearLayout ninePercentTaxLayout;
    LinearLayout packageDetailsLayout;
    LinearLayout phoneLayout;
    TextView paymentLabel;
    TextView amountLabel;
    TextView ninePercentTaxView;
    TextView paymentWayView;
    TextView amountView;
    TextView zarinpalView;
    TextView samanView;
    TextView ussdView;
    TextView parsianView;
    TextView mellatView;
    ScrollView scrollView;
    Dialog waitDialog;
    DialogManager dialogManager;
    int phoneWidth;
    int amountHeight;
    String operatorName;
    String packageName;
    /**
     * Starts as an empty string and is passed as the packageId parameter of both purchase
     * requests; no method of this class reassigns it.
     */
    String packageId="";
    /**
     * Null until a gateway is preselected in onCreate or tapped in onClick; validateInput rejects
     * null or empty, and submit compares it to choose the request branch.
     */
    private String paymentMethod;
    private String phoneNumber; // default phone number
    private String email; //  user email for purchase

    Spinner packageSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_details);
        setupActionBar();
        webserviceId = getString(R.string.WebserviceID);
        // phoneNumber is dereferenced further down in onCreate; with no stored phone it is empty.
        phoneNumber = G.userInfoPrefs.getString("phone", "");
        // Defaults to null when no email is stored; validateInput checks its format only when it
        // is non-empty, and the value is passed as is as the email parameter of both purchase
        // requests.
        email = G.userInfoPrefs.getString("email", null);

        mellatLayout = (LinearLayout) findViewById(R.id.BankMellat);
        parsianLayout = (LinearLayout) findViewById(R.id.BankParsian);
        samanLayout = (LinearLayout) findViewById(R.id.BankSaman);
        zarinpalLayout = (LinearLayout) findViewById(R.id.BankZarinpal);
        ussdLayout = (LinearLayout) findViewById(R.id.BankUSSD);
        submitLayout = (LinearLayout) findViewById(R.id.ButtonSubmit);
        amountLayout = (LinearLayout) findViewById(R.id.layoutAmount);
        packageDetailsLayout = (LinearLayout) findViewById(R.id.layoutPackageDetails);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneNumber);
        ninePercentTaxLayout = (LinearLayout) findViewById(R.id.layoutNinePercentTax);
        loadContactsButton = (ImageView) findViewById(R.id.loadFromContacts);
        phoneEdit = (EditText) findViewById(R.id.editPhone);
        paymentLabel = (TextView) findViewById(R.id.txtPayment);
        amountLabel = (TextView) findViewById(R.id.txtAmount);
        ninePercentTaxView = (TextView) findViewById(R.id.txtNinePercentTax);
        paymentWayView = (TextView) findViewById(R.id.txtPaymentWay);
        amountView = (TextView) findViewById(R.id.txtAmountView);
        zarinpalView = (TextView) findViewById(R.id.txtZarinpal);
        samanView = (TextView) findViewById(R.id.txtSaman);
        ussdView = (TextView) findViewById(R.id.txtUssd);
        parsianView = (TextView) findViewById(R.id.txtParsian);
        mellatView = (TextView) findViewById(R.id.txtMellat);

        paymentWayView.setTextColor(G.resources.getColor(R.color.white));
        amountView.setTextColor(G.resources.getColor(R.color.white));
        zarinpalView.setTextColor(G.resources.getColor(R.color.white));
        samanView.setTextColor(G.resources.getColor(R.color.white));
        ussdView.setTextColor(G.resources.getColor(R.color.white));
        parsianView.setTextColor(G.resources.getColor(R.color.white));
        mellatView.setTextColor(G.resources.getColor(R.color.white));


        // packageName and operatorName are set only inside this block; later code calls contains
        // on packageName in onCreate and equals on operatorName in validateInput.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String[] nameParts;
            packageName = extras.getString("packageName");
            String packageListJson = extras.getString("packageValue");
            operatorName = extras.getString("operator_name");
            try {
                // packageValue must be a JSON array of objects with string keys price, id, name
                // and ussdCode; a missing key throws JSONException, which ends the loop with the
                // earlier items already placed.
                JSONArray packageJsonArray = new JSONArray(packageListJson);
                // Sized to the whole array up front, so entries past the current index stay null
                // until later iterations fill them.
                InternetPackageItem[] packageItems = new InternetPackageItem[packageJsonArray.length()];
                for (int i = 0; i < packageJsonArray.length(); i++) {
                    JSONObject jsonObj = packageJsonArray.getJSONObject(i);
                    String price = jsonObj.getString("price");
                    String id = jsonObj.getString("id");
                    String name = jsonObj.getString("name");
                    ussdCode = jsonObj.getString("ussdCode");
                    // The spinner shows only the text between the first and second hyphen of the
                    // name, so "A-1GB-30d" shows "1GB". A name with no hyphen makes nameParts[1]
                    // throw ArrayIndexOutOfBoundsException, which the JSONException handler does
                    // not catch.
                    nameParts = name.split("[-]");
                    packageSpinner = (Spinner) findViewById(R.id.spinner);
                    packageSpinner.setBackgroundResource(R.drawable.spinner_white_background);
                    // The item's value joins id, price and ussdCode with pipes: id 12, price 5000
                    // and code 105 give 12|5000|105.
                    packageItems[i] = new InternetPackageItem(this, nameParts[1], id + "|" + price + "|" + ussdCode);
                    // A new adapter and listener are attached on each iteration; after the last
                    // iteration the ones left on the spinner wrap the fully filled array.
                    ArrayAdapter<InternetPackageItem> packageSpinnerAdapter = new ArrayAdapter<InternetPackageItem>(
                            InternetPackageDetailsActivity.this, R.layout.spinner_layout, R.id.txtSpinner , packageItems);
                    packageSpinner.setAdapter(packageSpinnerAdapter);

                    packageSpinner.setOnItemSelectedListener(new InternetPackageSpinnerListener(this, packageItems));
                }

                Log.d("wstest", packageJsonArray.toString());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }

        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // setVerticalScrollbarPosition exists only from API 11, hence the version check before
        // moving the scrollbar to the left.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            scrollView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);

        amountLayout.setBackgroundResource(R.drawable.edit_text_white);
        // Registering this activity on all these views routes every tap through onClick.
        submitLayout.setOnClickListener(this);
        zarinpalLayout.setOnClickListener(this);
        mellatLayout.setOnClickListener(this);
        parsianLayout.setOnClickListener(this);
        samanLayout.setOnClickListener(this);
        ussdLayout.setOnClickListener(this);
        loadContactsButton.setOnClickListener(this);
        logoLayout.setOnClickListener(this);

        logoText.setText(packageName);


        paymentLabel.setText(R.string.buy_internet_package);

        phoneLayout.setVisibility(View.VISIBLE);
        loadContactsButton.setImageResource(R.drawable.contact_white);
        // A stored number starting 091 or 092 is replaced by the bare prefix 093, which the mtn
        // pattern in validateInput accepts, leaving the user to type the rest.
        if (phoneNumber.startsWith("091") || phoneNumber.startsWith("092"))
            phoneNumber = "093";
        packageDetailsLayout.setBackgroundColor(G.resources.getColor(R.color.charge_mtn_default));
        ninePercentTaxLayout.setVisibility(View.VISIBLE);


        try {
            // G.paymentGateways is parsed as a JSON array of gateway names; each name X becomes
            // the view id BankX through getIdentifier, and a name with no such id gives 0 and is
            // skipped.
            JSONArray availablePaymentMethodsJson = new JSONArray(
                    G.paymentGateways);
            for (int i = 0; i < availablePaymentMethodsJson.length(); i++) {
                String button_id = "Bank"
                        + availablePaymentMethodsJson.get(i);
                int resourceId = this.getResources().getIdentifier(button_id,
                        "id", this.getPackageName());
                if (resourceId != 0) {
                    LinearLayout l = (LinearLayout) findViewById(resourceId);
                    l.setVisibility(View.VISIBLE);

                    // Only the entry at index 0 is preselected, and only when its id resolves:
                    // with names A and B that both resolve, both rows become visible, A shows its
                    // child 1 instead of child 0, and paymentMethod becomes A.
                    if (i == 0) {
                        l.getChildAt(0).setVisibility(View.GONE);
                        l.getChildAt(1).setVisibility(View.VISIBLE);
                        paymentMethod = availablePaymentMethodsJson.get(i).toString();
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.i("LOG", "JSONException: " + e1);
        }
        // When G.isEnabled is false two gateway rows are hidden, and a preselection of either one
        // is cleared so validateInput asks for another method instead of allowing a hidden one.
        if (!G.isEnabled) {
            zarinpalLayout.setVisibility(View.GONE);
            mellatLayout.setVisibility(View.GONE);
            if ("Zarinpal".equals(paymentMethod) || "Mellat".equals(paymentMethod))
                paymentMethod = null;
        }
        // A TDLTE package needs a 094 number, which validateInput enforces, so any other stored
        // number is replaced by the prefix 094.
        if (packageName.contains("TDLTE") && !phoneNumber.startsWith("094")) {
            phoneNumber = "094";
        }
        // The cursor goes to the end of the prefilled text so typing continues after the prefix.
        phoneEdit.setText(phoneNumber);
        phoneEdit.setSelection(phoneNumber.length());
        packageDetailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new InternetPackageLayoutListener(this));
    }

    @Override
    public void onClick(View v) {
        // Every tap on any registered view vibrates for 30 ms before the view id is checked.
        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);

        // The checks below are separate ifs, not else-if, but each compares a different id, so at
        // most one block runs; finish here does not return early.
        if (v.getId() == R.id.actionbarLogo) {
            finish();
        }
        if(v.getId() == R.id.loadFromContacts){
            try{
                // The counter gives each pick a new request code starting at 1; onActivityResult
                // treats every code other than 200 as a contact result.
                contactRequestCode++;
                Intent selectContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(selectContactIntent, contactRequestCode);
            }catch (Exception e) {
                e.printStackTrace();
                G.showToast(getString(R.string.unknown_error));
                ACRA.getErrorReporter().putCustomData("Handled", "Handled Error in client side ");
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }
        if (v.getId() == R.id.BankZarinpal
                || v.getId() == R.id.BankUSSD
                || v.getId() == R.id.BankSaman
                || v.getId() == R.id.BankParsian
                || v.getId() == R.id.BankMellat) {
            // All five gateway rows are first reset to child 0 visible and child 1 gone, then the
            // switch flips only the tapped row, so exactly one of them shows as selected.
            zarinpalLayout.getChildAt(0).setVisibility(View.VISIBLE);
            zarinpalLayout.getChildAt(1).setVisibility(View.GONE);
            ussdLayout.getChildAt(0).setVisibility(View.VISIBLE);
            ussdLayout.getChildAt(1).setVisibility(View.GONE);
            mellatLayout.getChildAt(0).setVisibility(View.VISIBLE);
            mellatLayout.getChildAt(1).setVisibility(View.GONE);
            samanLayout.getChildAt(0).setVisibility(View.VISIBLE);
            samanLayout.getChildAt(1).setVisibility(View.GONE);
            parsianLayout.getChildAt(0).setVisibility(View.VISIBLE);
            parsianLayout.getChildAt(1).setVisibility(View.GONE);

            switch (v.getId()) {
                case R.id.BankZarinpal:
                    zarinpalLayout.getChildAt(0).setVisibility(View.GONE);
                    zarinpalLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    // These strings are what submit compares later: ussd is matched ignoring case,
                    // and the others are compared exactly or sent as the issuer.
                    paymentMethod = "Zarinpal";
                    break;
                case R.id.BankSaman:
                    samanLayout.getChildAt(0).setVisibility(View.GONE);
                    samanLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Saman";
                    break;
                case R.id.BankUSSD:
                    ussdLayout.getChildAt(0).setVisibility(View.GONE);
                    ussdLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "ussd";
                    break;
                case R.id.BankParsian:
                    parsianLayout.getChildAt(0).setVisibility(View.GONE);
                    parsianLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Parsian";
                    break;
                case R.id.BankMellat:
                    mellatLayout.getChildAt(0).setVisibility(View.GONE);
                    mellatLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    paymentMethod = "Mellat";
                    break;
            }

        }

        if (v.getId() == R.id.ButtonSubmit) {
            if (validateInput()) { // validates phone, email and payment method

                // The USSD method needs no network, so it is checked before G.isNetworkAvailable
                // and dials directly.
                if (paymentMethod.equalsIgnoreCase("ussd")) {
                    dialUssdCode();
                } else if (G.isNetworkAvailable()) {
                    if(paymentMethod.equals("Zarinpal")){
                        // The wait dialog is shown before the request is built and sent; it cannot
                        // be dismissed by back or an outside touch.
                        showWaitDialog();
                        List<NameValuePair> purchaseParams = new ArrayList<NameValuePair>();
                        purchaseParams.add(new BasicNameValuePair("packageId", packageId));
                        purchaseParams.add(new BasicNameValuePair("cellphone", phoneEdit.getText().toString()));
                        purchaseParams.add(new BasicNameValuePair("webserviceId", webserviceId));
                        purchaseParams.add(new BasicNameValuePair("email", email));
                        purchaseParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                        purchaseParams.add(new BasicNameValuePair("redirectToPage", "True"));
                        purchaseParams.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));
                        // The issuer value depends on whether the package named here is installed:
                        // one issuer string when it is, another when it is not.
                        if(G.isPackageInstalled("com.zarinpal.ewallets")){
                            purchaseParams.add(new BasicNameValuePair("issuer", "ZarinpalApp")); // Zarinpal app is installed
                        }else{
                            purchaseParams.add(new BasicNameValuePair("issuer", "Zarinpal")); // Zarinpal web gateway
                        }
                        purchaseParams.add(new BasicNameValuePair("firstOutputType", "json"));
                        purchaseParams.add(new BasicNameValuePair("secondOutputType", "get"));

                        List<NameValuePair> purchaseHeaders = new ArrayList<NameValuePair>();
                        purchaseHeaders.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                        new ApiRequest()
                                .setUrl("https://topup.example/services/v3/EasyCharge/internetRecharge")
                                .setHeaders(purchaseHeaders)
                                .setParams(purchaseParams)
                                .setSuccessCallback(new InternetPackagePaymentListener(this))
                                .setErrorCallback(new InternetPackageErrorLogger(this))
                                .send();
                    }
                    else {
                        // Every other gateway sends its own paymentMethod string as the issuer,
                        // and this branch uses different success and error callbacks from the
                        // branch above.
                        showWaitDialog();
                        List<NameValuePair> purchaseParams = new ArrayList<NameValuePair>();
                        purchaseParams.add(new BasicNameValuePair("packageId", packageId));
                        purchaseParams.add(new BasicNameValuePair("cellphone", phoneEdit.getText().toString()));
                        purchaseParams.add(new BasicNameValuePair("webserviceId", webserviceId));
                        purchaseParams.add(new BasicNameValuePair("firstOutputType", "json"));
                        purchaseParams.add(new BasicNameValuePair("secondOutputType", "get"));
                        purchaseParams.add(new BasicNameValuePair("email", email));
                        purchaseParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                        purchaseParams.add(new BasicNameValuePair("issuer", paymentMethod));
                        purchaseParams.add(new BasicNameValuePair("redirectToPage", "True"));
                        purchaseParams.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                        List<NameValuePair> purchaseHeaders = new ArrayList<NameValuePair>();
                        purchaseHeaders.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                        new ApiRequest()
                                .setUrl("https://topup.example/services/v3/EasyCharge/internetRecharge")
                                .setHeaders(purchaseHeaders)
                                .setParams(purchaseParams)
                                .setSuccessCallback(new InternetPackageAltPaymentListener(this))
                                .setErrorCallback(new InternetPackageErrorDismisser(this))
                                .send();
                    }

                } else {
                    // Without a network only this toast appears; no dialog is shown and no request
                    // is sent.
                    Toast.makeText(G.currentActivity, getString(R.string.no_internet_access)
                            + "\n" + getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Builds a USSD string from ussdCode, the typed phone number and the amount label, then calls
     * it with ACTION_CALL, which places the call without the dialer screen and needs the
     * CALL_PHONE permission.
     */
    private void dialUssdCode() {
        // The dial string is built in a fixed order: prefix, padded id, choiceSymbol, padded
        // ussdCode, padding, phone number, amount, then G.encodedHash. Changing the order of these
        // appends changes the string that gets dialled.
        String ussdTemplate = "*788*97*" + G.padLeft(G.paddedNumericId, (G.paddedNumericId.length() - 6));
        String buyType = String.valueOf(choiceSymbol);
        // The pad length argument is the code's length minus 3, taken from the ussdCode stored by
        // the last loop iteration in onCreate.
        ussdTemplate += buyType + G.padLeft(ussdCode, (ussdCode.length() - 3));
        ussdTemplate += G.padLeft("", 19);
        ussdTemplate += phoneEdit.getText().toString();
        ussdTemplate += "*" + G.parseDigits(amountLabel.getText().toString()) + "0*1" + G.encodedHash;
        G.logDebug(ussdTemplate);
        Intent ussdIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdTemplate));
        startActivityForResult(ussdIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 marks a return from a payment screen: RESULT_OK starts verification,
        // and any other result only shows a toast.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                verifyPayment(paymentId);
            } else {
                Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other request code with RESULT_OK is read as a contact picked through the
            // ACTION_PICK started in onClick.
            if (resultCode == RESULT_OK) {
                // managedQuery ties this cursor to the activity's lifecycle, which is why c is not
                // closed here while phones, from a plain ContentResolver query, is closed below.
                Cursor c = managedQuery(data.getData(), null, null, null, null);
                String name = "";
                String phoneNo = "";
                ContentResolver cr = getContentResolver();
                if (c.moveToFirst()) {

                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    // Get the first phone number of the selected contact.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // If the contact has no phone row, phoneNo stays empty and
                    // fillPhoneFromContact then clears the phone field.
                    if (phones.moveToFirst()) {
                        name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    G.logDebug("Select Contact Result : " + "name " + name + " number : " + phoneNo);
                    fillPhoneFromContact(phoneNo);
                    phones.close();
                }
            }
        }
    }

    /**
     * Removes all whitespace and turns a +98 prefix into a leading 0: +98 912 345 6789 becomes
     * +989123456789 and then 09123456789, the 11 digits validateInput requires.
     */
    private void fillPhoneFromContact(String phone) {
        G.logDebug(phone);
        phone = phone.replaceAll("\\s", "");
        G.logDebug(phone);

        if (phone.startsWith("+98"))
            phone = phone.replace("+98", "0");
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phone.length());
    }


    /**
     * Sends a verification request for the given id by appending it to the verify path, with the
     * same X-REQUESTED-WITH header as the purchases but no parameters; a fresh DialogManager is
     * stored and the wait dialog shown first.
     */
    private void verifyPayment(String id) {
        dialogManager = new DialogManager();
        String verifyUrl = "https://topup.example/services/v3/EasyCharge/verify/" + id;
        List<NameValuePair> verifyHeaders = new ArrayList<NameValuePair>();
        verifyHeaders.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));
        showWaitDialog();
        new ApiRequest()
                .setUrl(verifyUrl)
                .setHeaders(verifyHeaders)
                .setSuccessCallback(new InternetPackageVerifyListener(this))
                .setErrorCallback(new InternetPackageVerifyLogger(this))
                .send();
    }


    /**
     * Checks run in order and the first failure shows a toast and returns false, so one message
     * appears per submit: length at least 11, the mtn pattern, the 094 prefix for TDLTE packages,
     * email format when an email is stored, then a chosen payment method.
     */
    private boolean validateInput() {
        if (phoneEdit.getText().toString() == null || TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() < 11
                ) {
            Toast.makeText(G.appContext, "شماره وارد شده صحیح نیست.", Toast.LENGTH_LONG).show();
            return false;
        } else if (operatorName.equals("mtn") && !phoneEdit.getText().toString().matches("([0]{1}[9]{1}([3]{1}|[0]{1}|[4]{1}))([0-9]{8})")) {
            Toast.makeText(G.appContext, "شماره تلفن مربوط به خط ایرانسل نیست.", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (packageName.contains("TDLTE") && !phoneEdit.getText().toString().startsWith("094")) {
            Toast.makeText(G.appContext, "خرید این بسته فقط برای خطوط با پیش شماره ۰۹۴ امکان پذیر می باشد.", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!TextUtils.isEmpty(email)
                && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(G.appContext, "آدرس ایمیل وارد شده معتبر نیست.", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (paymentMethod == null || TextUtils.isEmpty(paymentMethod)) {

            Toast.makeText(G.appContext, "روش پرداخت را انتخاب کنید.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Each call creates a new dialog and stores it in waitDialog; it cannot be cancelled by back
     * or an outside touch, so it stays up until code dismisses it.
     */
    private void showWaitDialog() {
        waitDialog = new Dialog(G.currentActivity, R.style.BrineNoTranslucent);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.show();
    }

}
