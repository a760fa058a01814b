/*
 * Lets the user pick a price option for one gift card and a payment gateway, then sends a buy
 * request and later verifies the order. onCreate parses the card's option array from intent extras
 * into a spinner and turns the gateway names in G.paymentGateways into visible gateway rows,
 * preselecting the first. onClick keeps the gateway choice in selectedBank and, on submit, shows a
 * wait dialog and posts the buy request with one of two callback pairs. When an activity started
 * with request code 200 returns, onActivityResult passes the orderToken field to verifyOrder,
 * which sends the token to the verify endpoint.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.charge.network.DialogManager;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the price options of one gift card, which come from intent extras, plus the payment
 * gateways from G.paymentGateways. Sends the BuyProduct request for the chosen
 * gateway and verifies the order when payment returns.
 */
public class GiftCardDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

    /* views */
    LinearLayout zarinpalLayout, mellatLayout, parsianLayout, samanLayout, submitLayout;
    ScrollView scrollView;
    Dialog waitDialog;
    /* params that should send with post request to buy product */
    String selectedBank, orderToken;
    String productId = "";      // product id sent with the buy request
    String cellphone, email;
    DialogManager dialogManager;
    /**
     * Static and reassigned from the string resource in each onCreate, so every instance sends the
     * same value.
     */
    private static String webserviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* initialize view components */
        setContentView(R.layout.activity_product_details);

        /* setup default action bar */
        setupActionBar();

        /* initialise global parameters */
        webserviceId = getString(R.string.WebserviceID);
        // Missing preferences fall back to empty strings, which are then sent unchanged with the
        // buy request.
        cellphone = G.userInfoPrefs.getString("phone", "");
        email = G.userInfoPrefs.getString("email", "");

        String value = "";
        String name = "";

        /* receive intent data */
        Bundle bundle = getIntent().getExtras();
        // Without extras, the action bar title stays empty and the spinner gets no adapter.
        if (bundle != null) {
            name = bundle.getString("giftcardName");
            value = bundle.getString("giftcardValue");

            try {
                /* declare JSONArray of prices*/
                JSONArray prices = new JSONArray(value);

                /* declare GiftCardPackageItem array to insert items to it */
                GiftCardPackageItem[] spinnerData = new GiftCardPackageItem[prices.length()];

                /* parse prices JSONArray and populate it to spinner */
                for (int i = 0; i < prices.length(); i++) {

                    /* declare product item at index i of prices */
                    JSONObject product = prices.getJSONObject(i);

                    /* declare string items to take its data */
                    String price = product.getString("price");
                    // Each option object must hold price, id and name; a missing key throws and
                    // stops parsing at that option. The spinner value packs id and price into one
                    // string, so id 12 and price 5000 give "12|5000".
                    String id = product.getString("id");
                    String optionName = product.getString("name");
                    // The adapter and item listener are replaced on every pass, and the last pass
                    // leaves them bound to the full spinnerData array.
                    Spinner spinner = (Spinner) findViewById(R.id.spinner);

                    /* insert product items as data of spinner */
                    spinnerData[i] = new GiftCardPackageItem(this, optionName, id + "|" + price);

                    /* Apply the adapter to the spinner */
                    spinner.setAdapter(new ArrayAdapter<GiftCardPackageItem>(this, R.layout.spinner_layout, R.id.txtSpinner, spinnerData));

                    /* set listener for spinner */
                    spinner.setOnItemSelectedListener(new GiftCardSpinnerListener(this, spinnerData));
                }
                Log.d("wstest", prices.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /* edit default action bar */
        logoText.setText(name);
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(this);

        /* initialize scrollView  in order to setting scrollbar */
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // setVerticalScrollbarPosition exists only from API 11, so older devices keep the default
        // scrollbar side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            scrollView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        }

        /* initialize view components */
        mellatLayout = (LinearLayout) findViewById(R.id.BankMellat);
        parsianLayout = (LinearLayout) findViewById(R.id.BankParsian);
        samanLayout = (LinearLayout) findViewById(R.id.BankSaman);
        zarinpalLayout = (LinearLayout) findViewById(R.id.BankZarinpal);
        submitLayout = (LinearLayout) findViewById(R.id.ButtonSubmit);

        /* add listeners */
        submitLayout.setOnClickListener(this);
        zarinpalLayout.setOnClickListener(this);
        mellatLayout.setOnClickListener(this);
        parsianLayout.setOnClickListener(this);
        samanLayout.setOnClickListener(this);

        /* parse bank elements to layout elements */
        try {
            // G.paymentGateways is read as a JSON array of gateway names. Each name, prefixed with
            // "Bank", is resolved to a view id by resource name, so an entry X maps to a view with
            // id BankX.
            JSONArray availableBanks = new JSONArray(G.paymentGateways);
            for (int i = 0; i < availableBanks.length(); i++) {
                String bankLayoutName = "Bank" + availableBanks.get(i);
                int bankLayoutId = getResources().getIdentifier(bankLayoutName, "id", getPackageName());
                // getIdentifier returns 0 when no view has that name, so unknown gateways are
                // skipped.
                if (bankLayoutId != 0) {
                    LinearLayout bankLayout = (LinearLayout) findViewById(bankLayoutId);
                    /* skip ussd */
                    if (bankLayoutId != R.id.BankUSSD) {
                        // The USSD row is never shown. Hiding child 0 and showing child 1 is how a
                        // row is marked as chosen, here and in onClick. Only index 0 is
                        // preselected, so if the first entry is unknown or USSD, nothing starts
                        // selected.
                        bankLayout.setVisibility(View.VISIBLE);
                        if (i == 0) {
                            bankLayout.getChildAt(0).setVisibility(View.GONE);
                            bankLayout.getChildAt(1).setVisibility(View.VISIBLE);
                            selectedBank = availableBanks.get(i).toString();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG", "JSONException: " + e);
        }

        /* hide zarinpal and mellat gateways if the flag is not set */
        if (!G.isEnabled) {
            // When G.isEnabled is false, two gateway rows are hidden even if listed. A
            // preselection pointing at either of them is cleared, so submit then asks for a
            // choice.
            zarinpalLayout.setVisibility(View.GONE);
            mellatLayout.setVisibility(View.GONE);
            if ("Zarinpal".equals(selectedBank) || "Mellat".equals(selectedBank))
                selectedBank = null;
        }
    }

    @Override
    public void onClick(View v) {

        // Every click gives a 30 ms vibration before it is handled, including a click on the logo.
        Vibrator vibrator = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(30);

        if (v.getId() == R.id.actionbarLogo) {
            finish();
        }

        // All four rows are first reset to the unchosen state and then the clicked one is marked,
        // so exactly one shows as chosen and selectedBank matches it.
        if (v.getId() == R.id.BankMellat || v.getId() == R.id.BankSaman || v.getId() == R.id.BankParsian ||
                v.getId() == R.id.BankZarinpal) {

            zarinpalLayout.getChildAt(0).setVisibility(View.VISIBLE);
            zarinpalLayout.getChildAt(1).setVisibility(View.GONE);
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
                    selectedBank = "Zarinpal";
                    break;
                case R.id.BankSaman:
                    samanLayout.getChildAt(0).setVisibility(View.GONE);
                    samanLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    selectedBank = "Saman";
                    break;
                case R.id.BankParsian:
                    parsianLayout.getChildAt(0).setVisibility(View.GONE);
                    parsianLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    selectedBank = "Parsian";
                    break;
                case R.id.BankMellat:
                    mellatLayout.getChildAt(0).setVisibility(View.GONE);
                    mellatLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    selectedBank = "Mellat";
                    break;
            }
        }

        // isBankSelected runs only for submit clicks because && stops at the id test; it shows its
        // own toast when nothing is chosen.
        if (v.getId() == R.id.ButtonSubmit && isBankSelected()) {

            if (G.isNetworkAvailable()) {  /* Checks if internet is able to use */

                /* the issuer parameter is "ZarinpalApp" if the Zarinpal application is installed */
                if (selectedBank.equals("Zarinpal")) {

                    // Both branches post the same fields in a different order. They differ in the
                    // issuer value and in which success and error callbacks receive the response.
                    showWaitDialog();

                    ArrayList<NameValuePair> buyProductData = new ArrayList<>();
                    buyProductData.add(new BasicNameValuePair("productId", productId));
                    buyProductData.add(new BasicNameValuePair("cellphone", cellphone));
                    buyProductData.add(new BasicNameValuePair("webserviceId", webserviceId));
                    buyProductData.add(new BasicNameValuePair("email", email));
                    buyProductData.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                    buyProductData.add(new BasicNameValuePair("redirectToPage", "True"));
                    buyProductData.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                    // The issuer value depends on whether a particular package is installed on the
                    // device, as checked by G.isPackageInstalled.
                    if (G.isPackageInstalled("com.zarinpal.ewallets")) {
                        buyProductData.add(new BasicNameValuePair("issuer", "ZarinpalApp"));
                    } else {
                        buyProductData.add(new BasicNameValuePair("issuer", "Zarinpal"));
                    }
                    buyProductData.add(new BasicNameValuePair("firstOutputType", "json"));
                    buyProductData.add(new BasicNameValuePair("secondOutputType", "get"));

                    ArrayList<NameValuePair> headers = new ArrayList<>();
                    headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                    new ApiRequest().setUrl("https://shop.example/services/v3/EasyCharge/BuyProduct")
                            .setHeaders(headers)
                            .setParams(buyProductData)
                            .setSuccessCallback(new GiftCardPaymentListener(this))
                            .setErrorCallback(new GiftCardErrorLogger(this))
                            .send();

                } else {
                    showWaitDialog();

                    ArrayList<NameValuePair> buyProductData = new ArrayList<>();
                    buyProductData.add(new BasicNameValuePair("productId", productId));
                    buyProductData.add(new BasicNameValuePair("cellphone", cellphone));
                    buyProductData.add(new BasicNameValuePair("webserviceId", webserviceId));
                    buyProductData.add(new BasicNameValuePair("firstOutputType", "json"));
                    buyProductData.add(new BasicNameValuePair("secondOutputType", "get"));
                    buyProductData.add(new BasicNameValuePair("email", email));
                    buyProductData.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
                    // For the other gateways, the selectedBank string itself is sent as the
                    // issuer.
                    buyProductData.add(new BasicNameValuePair("issuer", selectedBank));
                    buyProductData.add(new BasicNameValuePair("redirectToPage", "True"));
                    buyProductData.add(new BasicNameValuePair("scriptVersion", "Android-" + G.getAppVersion()));

                    ArrayList<NameValuePair> headers = new ArrayList<>();
                    headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

                    new ApiRequest().setUrl("https://shop.example/services/v3/EasyCharge/BuyProduct")
                            .setHeaders(headers)
                            .setParams(buyProductData)
                            .setSuccessCallback(new GiftCardAltPaymentListener(this))
                            .setErrorCallback(new GiftCardErrorDismisser(this))
                            .send();
                }

            } else {
                /* Show a toast to user */
                Toast.makeText(this, getString(R.string.no_internet_access) + "\n" + getString(R.string.check_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    /* verify the order when the payment activity returns successfully */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. RESULT_OK starts verification with the stored
        // orderToken; any other result only shows a short toast.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                verifyOrder(orderToken);
            } else {
                Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* verify the order with the server */
    private void verifyOrder(String orderToken) {

        // Each verification creates a new DialogManager, replacing any earlier one in the field.
        dialogManager = new DialogManager();

        // The token is appended as the last path segment of the verify URL.
        String verifyUrl = "https://shop.example/services/v3/EasyCharge/verifyOrder/" + orderToken;

        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

        // The wait dialog goes up before the request is sent, so it covers the whole round trip;
        // both callbacks receive this activity.
        showWaitDialog();

        new ApiRequest().setUrl(verifyUrl)
                .setHeaders(headers)
                .setSuccessCallback(new GiftCardVerifyListener(this))
                .setErrorCallback(new GiftCardVerifyLogger(this))
                .send();
    }

    /* check if user selected bank or not */
    private boolean isBankSelected() {
        boolean bankSelected = true;

        // Both null and empty strings count as no choice.
        if (selectedBank == null || TextUtils.isEmpty(selectedBank)) {
            /* show a toast to user */
            Toast.makeText(G.appContext, getString(R.string.choose_pay_method), Toast.LENGTH_LONG).show();
            bankSelected = false;
        }
        return bankSelected;
    }

    /* Show wait dialog when we are waiting for response from server*/
    private void showWaitDialog() {
        // Each call builds a new dialog and overwrites waitDialog, so only the latest one is
        // reachable through the field. It ignores back presses and outside touches, so it stays up
        // until code dismisses it.
        waitDialog = new Dialog(this, R.style.BrineNoTranslucent);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.show();
    }
}
