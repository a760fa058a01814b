/*
 * Lets the user pick a price option for one product and a payment gateway, then sends a purchase
 * request and verifies the order when the payment screen returns. onCreate loads the intent's
 * options into the spinner, shows the gateways listed in paymentGateways and preselects the first
 * one. It also hides two gateway rows when isEnabled is false. onClick handles back, gateway
 * selection and submit. Submit needs a chosen gateway and a network; it shows a blocking wait
 * dialog and posts to the BuyProduct service. onActivityResult for request 200 with RESULT_OK
 * calls verifyOrder with the authority field.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiVirusDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

	/**
	 * Each gateway row has two children: child 0 is visible while the row is unselected and child
	 * 1 while it is selected.
	 */
	LinearLayout buttonSubmit, bankSaman, bankParsian, bankMellat, bankZarinpal;
	TextView txtPayment;
	String authority;
	String productId = "";
	/**
	 * selectedBank holds the gateway key sent as the issuer parameter. Null or empty blocks submit
	 * in isPaymentMethodChosen.
	 */
	String phone, email, selectedBank;
	/**
	 * Static, yet reassigned from resources on every onCreate, so all instances share the latest
	 * value.
	 */
	private static String webserviceId;
	DialogManager dialogManager;
	Dialog waitDialog;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_details);

		setupActionBar();
		txtPayment = (TextView) findViewById(R.id.txtPayment);
		txtPayment.setText(R.string.buy_antivirus);

		webserviceId = getString(R.string.WebserviceID);
		phone = G.userInfoPrefs.getString("phone", "");
		email = G.userInfoPrefs.getString("email", "");

		String antiVirusName = "";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			antiVirusName = extras.getString("antiVirusName");
			String antiVirusValue = extras.getString("antiVirusValue");

			try {
				JSONArray antiVirusPricesJson = new JSONArray(antiVirusValue);
				// One spinner entry per option. The entry's value joins id and price with a bar:
				// id 12 and price 5000 give 12|5000.
				SpinnerOption spinnerOptions[] = new SpinnerOption[antiVirusPricesJson.length()];

				for (int i = 0; i < antiVirusPricesJson.length(); i++) {
					JSONObject antiVirusSingleOptionJson = antiVirusPricesJson.getJSONObject(i);
					String price = antiVirusSingleOptionJson.getString("price");
					String id = antiVirusSingleOptionJson.getString("id");
					String name = antiVirusSingleOptionJson.getString("name");
					Spinner spinner = (Spinner) findViewById(R.id.spinner);

					spinnerOptions[i] = new SpinnerOption(this, name, id + "|" + price);
					// The adapter and listener are replaced on every pass, so the ones from the
					// final pass, with every slot filled, are what remain.
					ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<SpinnerOption>(this, R.layout.spinner_layout, R.id.txtSpinner, spinnerOptions);
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new AntiVirusDetailsSpinnerListener(this, spinnerOptions));

				}
				Log.d("wstest", antiVirusPricesJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		logoText.setText(antiVirusName);
		iconDrawer.setVisibility(ImageView.GONE);
		iconBack.setVisibility(ImageView.VISIBLE);
		logoLayout.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// Moving the scrollbar to the left side needs API 11, so older releases keep the default
		// position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			scrollView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
		}

		bankMellat = (LinearLayout) findViewById(R.id.BankMellat);
		bankParsian = (LinearLayout) findViewById(R.id.BankParsian);
		bankSaman = (LinearLayout) findViewById(R.id.BankSaman);
		bankZarinpal = (LinearLayout) findViewById(R.id.BankZarinpal);
		buttonSubmit = (LinearLayout) findViewById(R.id.ButtonSubmit);

		buttonSubmit.setOnClickListener(this);
		bankZarinpal.setOnClickListener(this);
		bankMellat.setOnClickListener(this);
		bankParsian.setOnClickListener(this);
		bankSaman.setOnClickListener(this);

		try
		{
			// paymentGateways is a JSON array of gateway keys. Each key becomes a view id name by
			// prefixing Bank, so key X looks up BankX. getIdentifier returns 0 for unknown names,
			// and those keys are skipped.
			JSONArray paymentOrderJson = new JSONArray(G.paymentGateways);

			for (int i = 0; i < paymentOrderJson.length(); i++)
			{
				String bankName = "Bank" + paymentOrderJson.get(i);
				int id = getResources().getIdentifier(bankName, "id", getPackageName());

				if (id != 0)
				{
					LinearLayout bank = (LinearLayout) findViewById(id);
					// The USSD row is never shown on this screen, even when it is listed.
					if(id != R.id.BankUSSD)
					{
						bank.setVisibility(View.VISIBLE);
						// Only the first listed key is preselected, and only if its row exists and
						// isn't USSD. Otherwise selectedBank stays null until the user taps a row.
						if (i == 0)
						{
							bank.getChildAt(0).setVisibility(View.GONE);
							bank.getChildAt(1).setVisibility(View.VISIBLE);

							selectedBank = paymentOrderJson.get(i).toString();
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("LOG", "JSONException in antivirus details activity: " + e);
		}

		// With isEnabled false, two of the rows are hidden and a preselection of either one is
		// cleared, so submit asks for another choice.
		if(!G.isEnabled)
		{
			bankZarinpal.setVisibility(View.GONE);
			bankMellat.setVisibility(View.GONE);
			if ("Zarinpal".equals(selectedBank) || "Mellat".equals(selectedBank))
				selectedBank = null;
		}
	}

	/**
	 * Every click vibrates for 30 ms first. The back, gateway and submit checks are separate ifs,
	 * but a view id matches at most one of them.
	 */
	@Override
	public void onClick(View v) {

		((Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

		if (v.getId() == R.id.actionbarLogo) { // Back Button
			finish();
		}

		if (v.getId() == R.id.BankMellat || v.getId() == R.id.BankSaman
				|| v.getId() == R.id.BankParsian
				|| v.getId() == R.id.BankZarinpal) {

			// All four rows are reset to unselected before the clicked one is marked, so exactly
			// one row looks selected after a tap.
			bankZarinpal.getChildAt(0).setVisibility(View.VISIBLE);
			bankZarinpal.getChildAt(1).setVisibility(View.GONE);
			bankMellat.getChildAt(0).setVisibility(View.VISIBLE);
			bankMellat.getChildAt(1).setVisibility(View.GONE);
			bankSaman.getChildAt(0).setVisibility(View.VISIBLE);
			bankSaman.getChildAt(1).setVisibility(View.GONE);
			bankParsian.getChildAt(0).setVisibility(View.VISIBLE);
			bankParsian.getChildAt(1).setVisibility(View.GONE);

			switch (v.getId()) {
			case R.id.BankZarinpal:
				bankZarinpal.getChildAt(0).setVisibility(View.GONE);
				bankZarinpal.getChildAt(1).setVisibility(View.VISIBLE);

				selectedBank = "Zarinpal";
				break;
			case R.id.BankSaman:
				bankSaman.getChildAt(0).setVisibility(View.GONE);
				bankSaman.getChildAt(1).setVisibility(View.VISIBLE);

				selectedBank = "Saman";
				break;
			case R.id.BankParsian:
				bankParsian.getChildAt(0).setVisibility(View.GONE);
				bankParsian.getChildAt(1).setVisibility(View.VISIBLE);

				selectedBank = "Parsian";
				break;
			case R.id.BankMellat:
				bankMellat.getChildAt(0).setVisibility(View.GONE);
				bankMellat.getChildAt(1).setVisibility(View.VISIBLE);

				selectedBank = "Mellat";
				break;
			}

		}

		if (v.getId() == R.id.ButtonSubmit) {
			if (isPaymentMethodChosen()) {

				if (G.isNetworkAvailable()) {
					// This gateway gets its own callbacks, and its issuer value depends on whether
					// a particular wallet package is installed. The other gateways send
					// selectedBank itself as the issuer.
					if (selectedBank.equals("Zarinpal")) {
						showWaitDialog();

						ArrayList<NameValuePair> postParams = new ArrayList<>();
						postParams.add(new BasicNameValuePair("productId",
								productId));
						postParams.add(new BasicNameValuePair("cellphone", phone));
						postParams.add(new BasicNameValuePair("webserviceId", webserviceId));
						postParams.add(new BasicNameValuePair("email", email));
						postParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
						postParams.add(new BasicNameValuePair("redirectToPage",
								"True"));
						postParams.add(new BasicNameValuePair("scriptVersion",
								"Android-" + G.getAppVersion()));
						if (G.isPackageInstalled("com.zarinpal.ewallets"))
							postParams.add(new BasicNameValuePair("issuer", "ZarinpalApp"));
						else
							postParams.add(new BasicNameValuePair("issuer", "Zarinpal"));
						postParams.add(new BasicNameValuePair("firstOutputType",
								"json"));
						postParams.add(new BasicNameValuePair("secondOutputType",
								"get"));

						ArrayList<NameValuePair> headers = new ArrayList<>();
						headers.add(new BasicNameValuePair("X-REQUESTED-WITH",
								"XMLHttpRequest"));

						new ApiRequest()
								.setUrl("https://api.example/services/v3/EasyCharge/BuyProduct")
								.setHeaders(headers)
								.setParams(postParams)
								.setSuccessCallback(new AntiVirusDetailsPaymentHandler(this))
								.setErrorCallback(new AntiVirusDetailsErrorHandler(this))
								.send();
					} else {
						showWaitDialog();

						ArrayList<NameValuePair> postParams = new ArrayList<>();
						postParams.add(new BasicNameValuePair("productId",
								productId));
						postParams.add(new BasicNameValuePair("cellphone", phone));
						postParams.add(new BasicNameValuePair("webserviceId", webserviceId));
						postParams.add(new BasicNameValuePair("firstOutputType",
								"json"));
						postParams.add(new BasicNameValuePair("secondOutputType",
								"get"));
						postParams.add(new BasicNameValuePair("email", email));
						postParams.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
						postParams.add(new BasicNameValuePair("issuer",
								selectedBank));
						postParams.add(new BasicNameValuePair("redirectToPage",
								"True"));
						postParams.add(new BasicNameValuePair("scriptVersion",
								"Android-" + G.getAppVersion()));

						ArrayList<NameValuePair> headers = new ArrayList<>();
						headers.add(new BasicNameValuePair("X-REQUESTED-WITH",
								"XMLHttpRequest"));

						new ApiRequest()
								.setUrl("https://api.example/services/v3/EasyCharge/BuyProduct")
								.setHeaders(headers)
								.setParams(postParams)
								.setSuccessCallback(new AntiVirusPaymentCallback(this))
								.setErrorCallback(new AntiVirusErrorCallback(this))
								.send();
					}
				} else {
					// Without a network no request is sent and no wait dialog opens; only a long
					// toast is shown.
					Toast.makeText(G.currentActivity, getString(R.string.no_internet_access) + "\n" + getString(R.string.check_connection), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 200 is the payment screen.
		if (requestCode == 200) {

			// Only RESULT_OK leads to verification. Any other result, including a cancel, just
			// shows the incomplete-payment toast.
			if (resultCode == RESULT_OK) {
				verifyOrder(authority);
			} else {
				Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Appends the authority to the verify URL path and sends a request with the same header as the
	 * purchase calls. A new DialogManager is stored on every call, and a fresh wait dialog is
	 * shown.
	 */
	private void verifyOrder(String authority) {
		dialogManager = new DialogManager();

		String ws = "https://api.example/services/v3/EasyCharge/verifyOrder/" + authority;

		ArrayList<NameValuePair> headers = new ArrayList<>();
		headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));
		showWaitDialog();
		new ApiRequest().setUrl(ws)
				.setHeaders(headers)
				.setSuccessCallback(new AntiVirusVerifyCallback(this))
				.setErrorCallback(new AntiVirusVerifyLogger(this))
				.send();
	}


	/**
	 * TextUtils.isEmpty already treats null as empty, so both null and "" toast the choose-method
	 * prompt and return false.
	 */
	private boolean isPaymentMethodChosen() {
		if (selectedBank == null || TextUtils.isEmpty(selectedBank)) {
			Toast.makeText(G.appContext, getString(R.string.choose_pay_method),	Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Builds a new untitled dialog on each call and keeps only the latest in waitDialog. Because
	 * it ignores the back key and outside touches, it stays up until code dismisses it.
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
