/*
 * Builds a mobile top-up screen. onCreate wires the views, shows the payment gateways listed in
 * G.paymentGateways and picks a starting operator from the saved phone prefix; selectOperator then
 * resets the phone, amount and seek bar for that operator. Every click goes through onClick, which
 * switches operator, marks one gateway as chosen, or on submit runs validateInput and then either
 * dials a USSD string or posts a top-up request through ApiRequest, with handler objects that
 * receive this activity. onActivityResult sends request code 202 to verifyOrder and any other code
 * to the contact-pick path that fills phoneEdit. The fields operator, chargeKind, paymentIssuer
 * and email carry state between these steps.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * The activity is its own click listener, so every view registered with setOnClickListener(this)
 * lands in onClick and is told apart only by its view id.
 */
public class TopUpActivity extends BaseActionBarActivity implements View.OnClickListener {

	/**
	 * Static, so one value is shared by every instance; it is reloaded from resources in each
	 * onCreate and later sent as a request parameter.
	 */
	private static String webserviceId;
	LinearLayout chargeDetailsLayout, zarinpalLayout, ussdLayout, parsianLayout, samanLayout, mellatLayout,
			operatorsLayout;
	CheckBox amazingChargeCheckBox;
	String operator, activityName, activityTitle, paymentIssuer, email;
	Dialog waitDialog, errorDialog;
	Bundle extras;
	private int operatorBackgroundRes;
	String trackingCode;
	DialogManager dialogManager;
	ScrollView scrollView;
	MySeekBar seekBar;
	TextView seekBarToolTip, amazingChargeText;
	EditText phoneEdit, amountEdit;
	LinearLayout mtnButton, rtlButton, mciButton, submitButton, amazingChargeLayout;

	/**
	 * Fixed character placed in the USSD string right after the padded id, the same for every
	 * top-up.
	 */
	final char choiceSymbol = '1';

	/**
	 * Amount labels for each operator, indexed by seek-bar progress. selectOperator sets the
	 * seek-bar max to the last index (4 for these five, 10 for the eleven MTN labels, 6 for the
	 * seven RTL labels), so each progress step maps to one label.
	 */
	String[] mciAmounts = { "1,000", "2,000", "5,000", "10,000", "20,000" };
	String[] mtnAmounts = { "500", "1,000", "1,500", "2,000", "2,500", "5,000", "10,000", "20,000", "30,000",
			"40,000", "50,000" };
	String[] rtlAmounts = { "1,000", "1,500", "2,000", "2,500", "5,000", "10,000", "20,000" };

	/**
	 * Sent as the type parameter. selectOperator sets it to the operator or to WiMax, and
	 * updateChargeKind may add an exclamation mark for the amazing option.
	 */
	String chargeKind = "MCI";

	/**
	 * Remembered seek-bar positions, one per operator; selectOperator reads them to restore
	 * progress and amount, and at 0 they select the first label of each array.
	 */
	int mciAmountIndex = 0;
	int mtnAmountIndex = 0;
	int rtlAmountIndex = 0;
	int contactRequestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		setupActionBar();

		webserviceId = getString(R.string.WebserviceID);

		logoText.setText(G.resources.getString(R.string.charge_topup));
		iconDrawer.setVisibility(View.GONE);
		iconBack.setVisibility(View.VISIBLE);
		logoLayout.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Setting the vertical scrollbar position needs Honeycomb or later, so older devices keep
		// the default side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			scrollView.setVerticalScrollbarPosition(ScrollView.SCROLLBAR_POSITION_LEFT);
		}
		amazingChargeText = (TextView) findViewById(R.id.txtAmazingCharge);
		seekBar = (MySeekBar) findViewById(R.id.SeekBar);
		seekBarToolTip = (TextView) findViewById(R.id.SeekBarToolTip);
		amazingChargeCheckBox = (CheckBox) findViewById(R.id.AmazingCharge);
		phoneEdit = (EditText) findViewById(R.id.editPhone);
		amountEdit = (EditText) findViewById(R.id.editAmount);
		mciButton = (LinearLayout) findViewById(R.id.ButtonMCI);
		mtnButton = (LinearLayout) findViewById(R.id.ButtonMTN);
		rtlButton = (LinearLayout) findViewById(R.id.ButtonRTL);
		submitButton = (LinearLayout) findViewById(R.id.ButtonSubmit);
		amazingChargeLayout = (LinearLayout) findViewById(R.id.layoutAmazingCharge);
		chargeDetailsLayout = (LinearLayout) findViewById(R.id.layoutChargeDetails);
		zarinpalLayout = (LinearLayout) findViewById(R.id.BankZarinpal);
		ussdLayout = (LinearLayout) findViewById(R.id.BankUSSD);
		mellatLayout = (LinearLayout) findViewById(R.id.BankMellat);
		parsianLayout = (LinearLayout) findViewById(R.id.BankParsian);
		samanLayout = (LinearLayout) findViewById(R.id.BankSaman);
		operatorsLayout = (LinearLayout) findViewById(R.id.layoutChooseOperators);

		mciButton.setOnClickListener(this);
		mtnButton.setOnClickListener(this);
		rtlButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		zarinpalLayout.setOnClickListener(this);
		ussdLayout.setOnClickListener(this);
		mellatLayout.setOnClickListener(this);
		parsianLayout.setOnClickListener(this);
		samanLayout.setOnClickListener(this);


		// Each gateway entry is turned into a view id named Bank plus the entry, so an entry USSD
		// looks up BankUSSD, and an entry with no such id (getIdentifier returns 0) is skipped. If
		// the first entry has a view, that gateway starts out selected: its two children swap
		// visibility and its name goes into paymentIssuer.
		try {
			JSONArray jArr = new JSONArray(G.paymentGateways);
			for (int i = 0; i < jArr.length(); i++) {
				String layout = "Bank" + jArr.get(i);
				int id = getResources().getIdentifier(layout, "id", getPackageName());
				if (id != 0) {
					LinearLayout bank = (LinearLayout) findViewById(id);
					bank.setVisibility(View.VISIBLE);
					if (i == 0) {
						bank.getChildAt(0).setVisibility(View.GONE);
						bank.getChildAt(1).setVisibility(View.VISIBLE);
						paymentIssuer = jArr.get(i).toString();
					}
				}
			}

		} catch (JSONException e) {
			// On malformed JSON the gateways keep their layout defaults and paymentIssuer stays
			// null, so validateInput later asks the user to pick a payment method.
			e.printStackTrace();
			Log.i("LOG", "payment JSONException: " + e);
		}

		// The saved phone prefix picks the starting operator: 093, 090 and 094 give MTN, 092 gives
		// RTL, and anything else, including an empty string, gives MCI.
		SharedPreferences userInfoPrefs = G.userInfoPrefs;
		String savedPhone = userInfoPrefs.getString("phone", "");
		operator = "MCI";
		if (savedPhone.startsWith("093") || savedPhone.startsWith("090") || savedPhone.startsWith("094")) {
			operator = "MTN";
		}
		if (savedPhone.startsWith("092")) {
			operator = "RTL";
		}

		// A WiMax launch hides the operator choice and the amazing option and forces MTN. Whenever
		// extras exist, activityName is dereferenced here and in later methods, so any extras
		// bundle is expected to carry it.
		extras = getIntent().getExtras();
		if (extras != null) {
			activityName = extras.getString("activityName");
			activityTitle = extras.getString("activityTitle");
			if (activityName.equals("WiMax")) {
				operatorsLayout.setVisibility(View.GONE);
				amazingChargeLayout.setVisibility(View.GONE);
				logoText.setText(activityTitle);
				operator = "MTN";
			}
		}

		// The listeners are attached before selectOperator runs, so they also see the progress and
		// text changes it makes.
		seekBar.setOnSeekBarChangeListener(new TopUpSeekBarListener(this));

		amountEdit.addTextChangedListener(new TopUpAmountWatcher(this));
		selectOperator(operator);

		findViewById(R.id.loadFromContacts).setOnClickListener(new TopUpContactPickListener(this));

		// When G.isEnabled is false, two gateways are hidden. If one of them was preselected
		// above, paymentIssuer is cleared so that a hidden gateway cannot be submitted.
		if (!G.isEnabled) {
			zarinpalLayout.setVisibility(View.GONE);
			mellatLayout.setVisibility(View.GONE);
			if ("Zarinpal".equals(paymentIssuer) || "Mellat".equals(paymentIssuer))
				paymentIssuer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears the amazing checkbox only when the operator actually changes. If the saved number
	 * belongs to another operator's prefix, it is replaced by a default prefix, and the stored
	 * index for the new operator is restored. For example, a saved 0935... number with op RTL
	 * leaves just 092 in the field.
	 */
	private void selectOperator(String op) {
		int progress;
		int maxProgress = 0;
		boolean amazingIsVisible = true;
		// An op outside the three codes leaves max 0, progress 0, background 0 and this literal
		// text in the amount field and tooltip.
		String amount = "null";
		if (!operator.equals(op)) {
			amazingChargeCheckBox.setChecked(false);
		}
		operator = op;
		chargeKind = op;

		SharedPreferences userInfoPrefs = G.userInfoPrefs;
		String phone = userInfoPrefs.getString("phone", "");
		userInfoPrefs.getString("email", null);
		operatorBackgroundRes = 0;
		if (op.equals("MCI")) {
			// MCI keeps the saved number only if it starts with none of the other operators'
			// prefixes; otherwise the field starts at 091. The amount field is disabled, so an MCI
			// amount can come only from the five seek-bar steps.
			if (phone.startsWith("093") || phone.startsWith("090") || phone.startsWith("094") || phone.startsWith("092")) {
				phone = "091";
			}
			operatorBackgroundRes = R.drawable.button_mci;
			progress = mciAmountIndex;
			amount = mciAmounts[mciAmountIndex];
			amountEdit.setEnabled(false);
			amazingIsVisible = false;
			maxProgress = 4;
		} else if (op.equals("MTN")) {
			if (phone.startsWith("091") || phone.startsWith("092")) {
				phone = "093";
			}
			// For a WiMax launch, a number starting 090, 091, 092 or 093 ends up as 094, because
			// 091 and 092 were already turned into 093 above. chargeKind becomes WiMax, and
			// updateChargeKind keeps that value while extras exist and the checkbox is off.
			if (extras != null ) {
				if(activityName.equals("WiMax")) {
					if (phone.startsWith("093") || phone.startsWith("090") || phone.startsWith("091") || phone.startsWith("092")) {
						phone = "094";
					}
					chargeKind = "WiMax";
				}
			}
			operatorBackgroundRes = R.drawable.button_mtn;
			progress = mtnAmountIndex;
			amazingChargeText.setText(R.string.irancell_amazing_charge);
			amount = mtnAmounts[mtnAmountIndex];
			if (extras != null) {
				if (activityName.contains("WiMax"))
					amazingIsVisible = false;
			}
			amountEdit.setEnabled(true);
			// The runnable goes onto the seek bar's message queue, so it runs after this method
			// has returned.
			seekBar.post(new TopUpProgressRunnable(this));
			maxProgress = 10;
		} else if (op.equals("RTL")) {
			if (!phone.startsWith("092")) {
				phone = "092";
			}
			operatorBackgroundRes = R.drawable.button_rtl;
			amazingChargeText.setText(R.string.rightel_amazing_charge);
			progress = rtlAmountIndex;
			amount = rtlAmounts[rtlAmountIndex];
			amountEdit.setEnabled(true);
			amazingIsVisible = true;
			maxProgress = 6;
		} else {
			progress = 0;
		}
		// The cursor is placed at the end so typing continues after the prefix.
		phoneEdit.setText(phone);
		phoneEdit.setSelection(phone.length());
		// The max is set before the progress so the progress is not clamped by the previous
		// operator's max; MCI's max of 4 would otherwise cut an MTN index of 7 down to 4.
		seekBar.setMax(maxProgress);
		seekBar.setProgress(progress);
		amountEdit.setText(amount);
		seekBarToolTip.setText(amount);
		amazingChargeLayout.setVisibility(amazingIsVisible ? View.VISIBLE : View.GONE);
		chargeDetailsLayout.setBackgroundResource(operatorBackgroundRes);
	}

	/**
	 * The checks form one else-if chain, so only the first failing check shows a message. The
	 * email, gateway and amount checks run only after every phone check has passed. The two RTL
	 * checks return false at once; all other outcomes go through valid.
	 */
	private boolean validateInput() {
		boolean valid = true;
		String phone = phoneEdit.getText().toString();

		// Check whether the phone number is correct or not
		if (phone == null || TextUtils.isEmpty(phone) || phone.length() < 11) {
			valid = false;
			Toast.makeText(G.appContext, "شماره تلفن جهت شارژ صحیح نیست.", Toast.LENGTH_LONG).show();
		} else if (operator.equals("MCI")
				&& !phone.matches("(([0]{1}[9]{1}[1]{1})([0-9]{8}))|(([0]{1}[9]{2}[0]{1})([0-9]{7}))")) {
			Toast.makeText(G.appContext, "شماره تلفن جهت شارژ صحیح نیست.", Toast.LENGTH_LONG).show();
			valid = false;
		} else if (extras != null && activityName.equals("WiMax") && !phone.startsWith("094")) {
			Toast.makeText(G.appContext, "شماره تلفن جهت شارژ صحیح نیست.", Toast.LENGTH_LONG).show();
			valid = false;
		} else if (operator.equals("MTN")
				&& !phone.matches("([0]{1}[9]{1}([3]{1}|[0]{1}|[4]{1}))([0-9]{8})")) {
			Toast.makeText(G.appContext, "شماره تلفن جهت شارژ صحیح نیست.", Toast.LENGTH_LONG).show();
			valid = false;
		} else if (operator.equals("RTL") && !phone.startsWith("092")) {
			Toast.makeText(G.appContext, "شماره تلفن جهت شارژ صحیح نیست.", Toast.LENGTH_SHORT).show();
			return false;
		} else if (operator.equals("RTL") && amazingChargeCheckBox.isChecked() && !seekBarToolTip.getText().equals("2,000")
				&& !seekBarToolTip.getText().equals("5,000") && !seekBarToolTip.getText().equals("10,000")
				&& !seekBarToolTip.getText().equals("20,000")) {
			// show error dialog
			errorDialog = new Dialog(this, R.style.BrineNoTranslucent);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.setContentView(R.layout.dialog_error);
			TextView errorText = (TextView) errorDialog.findViewById(R.id.txtError);
			TextView errorDetail = (TextView) errorDialog.findViewById(R.id.txtDetail);
			TextView textStatus= (TextView) errorDialog.findViewById(R.id.TextStatus);
			textStatus.setText(G.resources.getString(R.string.attention));
			errorText.setText(G.resources.getString(R.string.rtl_message));
			errorDetail.setVisibility(View.GONE);
			errorDialog.show();
			return false;
		}
		else {

			// The email comes from saved preferences, not the form. An empty value passes; a
			// non-empty one must match Patterns.EMAIL_ADDRESS.
			email = G.userInfoPrefs.getString("email", "");
			if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				Toast.makeText(G.appContext, "آدرس ایمیل وارد شده معتبر نیست.", Toast.LENGTH_LONG).show();
				valid = false;
			} else if (paymentIssuer == null || TextUtils.isEmpty(paymentIssuer)) {
				Toast.makeText(G.appContext, "روش پرداخت را انتخاب کنید.", Toast.LENGTH_LONG).show();
				valid = false;
			} else {
				// The parsed Long is unboxed for a range check of 500 to 50000 inclusive, so 1500
				// passes and 60000 fails.
				Long amount = G.parseDigits(amountEdit.getText().toString());
				if (amount < 500 || amount > 50000){
					Toast.makeText(G.appContext, getString(R.string.chargeLimitTopUp), Toast.LENGTH_SHORT)
							.show();
					valid = false;
				}
			}
		}
		return valid;
	}

	/**
	 * The amazing option turns the operator into a kind ending in an exclamation mark, so RTL
	 * becomes RTL!. Without the checkbox, the kind resets to the operator only when there are no
	 * extras, which keeps the WiMax kind for WiMax launches.
	 */
	public void updateChargeKind() {
		if (amazingChargeCheckBox.isChecked()) {
			chargeKind = operator + "!";
		} else if (extras == null) {
			chargeKind = operator;
		}
	}

	@Override
	public void onClick(View v) {
		// vibrate smartphone
		Vibrator myVib = (Vibrator) G.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Each click vibrates for 30 ms before dispatch, submit included.
		myVib.vibrate(30);


		if (v.getId() == R.id.actionbarLogo) {
			finish();
		} else if (v.getId() == R.id.ButtonMCI) {
			selectOperator("MCI");
		} else if (v.getId() == R.id.ButtonMTN) {
			selectOperator("MTN");
		} else if (v.getId() == R.id.ButtonRTL) {
			selectOperator("RTL");
		}


		// All five gateway views are reset to their unselected child first, then only the clicked
		// one shows its second child, so exactly one of the five looks selected and paymentIssuer
		// takes its matching issuer string.
		if (v.getId() == R.id.BankZarinpal || v.getId() == R.id.BankUSSD || v.getId() == R.id.BankSaman
				|| v.getId() == R.id.BankParsian || v.getId() == R.id.BankMellat) {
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
					paymentIssuer = "Zarinpal";
					break;
				case R.id.BankUSSD:
					ussdLayout.getChildAt(0).setVisibility(View.GONE);
					ussdLayout.getChildAt(1).setVisibility(View.VISIBLE);
					paymentIssuer = "ussd";
					break;
				case R.id.BankMellat:
					mellatLayout.getChildAt(0).setVisibility(View.GONE);
					mellatLayout.getChildAt(1).setVisibility(View.VISIBLE);
					paymentIssuer = "Mellat";
					break;
				case R.id.BankParsian:
					parsianLayout.getChildAt(0).setVisibility(View.GONE);
					parsianLayout.getChildAt(1).setVisibility(View.VISIBLE);
					paymentIssuer = "Parsian";
					break;
				case R.id.BankSaman:
					samanLayout.getChildAt(0).setVisibility(View.GONE);
					samanLayout.getChildAt(1).setVisibility(View.VISIBLE);
					paymentIssuer = "Saman";
					break;
			}
		}

		// validateInput must pass before updateChargeKind runs. It rejects a null or empty
		// paymentIssuer, so the equalsIgnoreCase call below has a value.
		if (v.getId() == R.id.ButtonSubmit) {
			if (validateInput())
			{
				updateChargeKind();
				Log.i("LOG", "charge kind is: " + chargeKind);
				// The USSD path skips the network check, because it dials instead of sending a
				// request.
				if (paymentIssuer.equalsIgnoreCase("ussd")) {
					dialUssd();
				} else {
					if (G.isNetworkAvailable()) {
						Log.i("LOG", "charge kind is: " + chargeKind);
						// The first gateway branch sends an issuer that depends on whether
						// G.isPackageInstalled finds the named wallet package, and it uses its own
						// success and error handlers. The other gateways send paymentIssuer
						// unchanged.
						if (paymentIssuer.equals("Zarinpal")) {
							showWaitDialog();
							ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
							arrayList.add(new BasicNameValuePair("type", chargeKind));
							// Commas are stripped, so a label of 10,000 is sent as 10000.
							arrayList.add(new BasicNameValuePair("amount", amountEdit.getText().toString()
									.replace(",", "")));
							arrayList.add(new BasicNameValuePair("cellphone", phoneEdit.getText().toString()));
							arrayList.add(new BasicNameValuePair("webserviceId", webserviceId));
							arrayList.add(new BasicNameValuePair("email", email));
							arrayList.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
							if (G.isPackageInstalled("com.zarinpal.ewallets"))
								arrayList.add(new BasicNameValuePair("issuer", "ZarinpalApp"));
							else
								arrayList.add(new BasicNameValuePair("issuer", "Zarinpal"));
							arrayList.add(new BasicNameValuePair("firstOutputType", "json"));
							arrayList.add(new BasicNameValuePair("secondOutputType", "get"));
							arrayList.add(new BasicNameValuePair("redirectToPage", "True"));
							arrayList.add(new BasicNameValuePair("scriptVersion", "Android-"
									+ G.getAppVersion()));
							ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
							headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

							new ApiRequest()
									.setUrl("https://api.example/services/v3/EasyCharge/topup")
									.setHeaders(headers)
									.setParams(arrayList)
									.setSuccessCallback(new TopUpZarinpalPaymentHandler(this))
									.setErrorCallback(new TopUpErrorHandler(this)).send();

						} else {
							showWaitDialog();

							ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
							arrayList.add(new BasicNameValuePair("type", chargeKind));
							arrayList.add(new BasicNameValuePair("amount", amountEdit.getText().toString()
									.replace(",", "")));
							arrayList.add(new BasicNameValuePair("cellphone", phoneEdit.getText().toString()));
							arrayList.add(new BasicNameValuePair("webserviceId", webserviceId));
							arrayList.add(new BasicNameValuePair("firstOutputType", "json"));
							arrayList.add(new BasicNameValuePair("secondOutputType", "get"));
							arrayList.add(new BasicNameValuePair("email", email));
							arrayList.add(new BasicNameValuePair("redirectUrl", G.purchaseUrlPrefix));
							arrayList.add(new BasicNameValuePair("issuer", paymentIssuer));
							arrayList.add(new BasicNameValuePair("redirectToPage", "True"));
							arrayList.add(new BasicNameValuePair("scriptVersion", "Android-"
									+ G.getAppVersion()));
							ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
							headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

							new ApiRequest()
									.setUrl("https://api.example/services/v3/EasyCharge/topup")
									.setHeaders(headers)
									.setParams(arrayList)
									.setSuccessCallback(new TopUpPaymentDirectHandler(this))
									.setErrorCallback(
											new TopUpDialogErrorHandler(this)).send();
						}
					} else
						Toast.makeText(
								this,
								getString(R.string.no_internet_access)
										+ "\n"
										+ getString(R.string.check_connection),
								Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Builds the USSD string from fixed parts, G values, the operator code, the phone text and the
	 * parsed amount followed by a literal 0, so an amount of 2000 appears as 20000. ACTION_CALL
	 * dials directly and needs the call-phone permission. Request code 1 is not 202, so its result
	 * goes to the contact branch of onActivityResult, which acts only on RESULT_OK.
	 */
	private void dialUssd() {
		String appHexCode = G.encodedHash;
		String tailCode = "*1";
		String operatorText = getOperatorCode();

		String ussd = "*788*97*"
				+ G.padLeft(G.paddedNumericId,
				G.paddedNumericId.length() - 6)
				+ choiceSymbol
				+ operatorText
				+ G.padLeft("", 19)
				+ phoneEdit.getText().toString() + "*"
				+ G.parseDigits(amountEdit.getText().toString()) + "0" +tailCode+appHexCode;

		G.logDebug(ussd);

		Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussd));
		startActivityForResult(in, 1);

	}

	/**
	 * Returns the operator code used in the USSD request
	 */
	private String getOperatorCode() {
		String operatorCode = "";

		// For MTN, WiMax takes precedence over the amazing checkbox, while MCI ignores the
		// checkbox. Any other operator yields the literal text undefined.
		if (operator.equals("MCI"))
			operatorCode = "100";
		else if (operator.equals("MTN")) {
			if (extras != null && activityName.equals("WiMax"))
				operatorCode = "230";
			else if (amazingChargeCheckBox.isChecked())
				operatorCode = "210";
			else
				operatorCode = "200";
		} else if (operator.equals("RTL")) {
			if (amazingChargeCheckBox.isChecked())
				operatorCode = "310";
			else
				operatorCode = "300";
		} else
			operatorCode = "undefined";

		return operatorCode;
	}

	/**
	 * Each call creates a new non-cancelable dialog and overwrites waitDialog, so the field refers
	 * only to the latest dialog.
	 */
	private void showWaitDialog() {
		waitDialog = new Dialog(this, R.style.BrineNoTranslucent);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setContentView(R.layout.dialog_wait);
		waitDialog.show();
	}

	/**
	 * Check once the user returns with result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// All the work sits inside one try, so a failure such as a null intent or a missing column
		// is only printed.
		try {
			// Request 202 is the payment flow. Any other request code is handled as a contact
			// pick.
			if (requestCode == 202) {
				if (resultCode == RESULT_OK) {
					// verifyOrder puts this trackingCode into the verification URL path.
					verifyOrder(trackingCode);
				} else {
					Toast.makeText(this, getString(R.string.pay_not_complete), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (resultCode == RESULT_OK) {
					String contactNumber = "";
					String contactName = "";
					// The picked contact's _ID selects rows from the phone data table, and only
					// the first row is used. With no phone row, setPhoneNumber receives an empty
					// string and clears the field.
					Cursor retCur = managedQuery(intent.getData(), null, null, null, null);
					ContentResolver cr = getContentResolver();
					if (retCur.moveToFirst()) {
						// retrieve the contact id
						String id = retCur.getString(retCur.getColumnIndexOrThrow(BaseColumns._ID));
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id },
								null);

						if (phones.moveToFirst()) {
							contactName = phones.getString(phones
									.getColumnIndex(ContactsContract.Contacts.Entity.DISPLAY_NAME));
							contactNumber = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						G.logDebug("Select Contact Result : name " + contactName + " number : "
								+ contactNumber);
						setPhoneNumber(contactNumber);
						// The phone cursor is closed after use; retCur comes from managedQuery, so
						// the activity manages it.
						phones.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void verifyOrder(String trackingCode) {

		// dialogManager takes the current operator as its type before the verification request is
		// sent.
		dialogManager = new DialogManager();
		dialogManager.type = operator;

		String mUrl = "https://api.example/services/v3/EasyCharge/verifyOrder/" + trackingCode;

		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("X-REQUESTED-WITH", "XMLHttpRequest"));

		// The wait dialog is shown before sending, and the verify handlers receive this activity.
		showWaitDialog();

		new ApiRequest()
				.setUrl(mUrl)
				.setHeaders(headers)
				.setSuccessCallback(new TopUpVerifyResultHandler(this))
				.setErrorCallback(new TopUpVerifyErrorHandler(this)).send();

	}

	private void setPhoneNumber(String selected_contact) {

		G.logDebug(selected_contact);
		// Strips all whitespace and turns a leading +98 into 0, so "+98 912 000 0000" becomes
		// 09120000000. Other formats are kept as they are and checked only on submit.
		selected_contact = selected_contact.replaceAll("\\s", "");

		G.logDebug(selected_contact);
		if (selected_contact.startsWith("+98")) {
			selected_contact = selected_contact.replace("+98", "0");
		}

		phoneEdit.setText(selected_contact);
		phoneEdit.setSelection(selected_contact.length());
	}
}
