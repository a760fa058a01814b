/*
 * Sets up process-wide state when the app starts and offers static helpers that the rest of the
 * program calls through this class. onCreate starts crash reporting, picks the storage paths,
 * loads the font and preferences, reads constants from resources, creates the SQLite tables, posts
 * a news poller to the main handler and asks the server for initialization data. The public static
 * fields are shared state. Most of them stay null until onCreate has assigned them, so helpers
 * that use appContext, resources, userInfoPrefs or database only work after that. The other
 * helpers cover number parsing, phone validation, the clipboard, toasts and the news notification.
 */
package com.brineno.app.charge;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.brineno.app.charge.activity.NewsActivity;
import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.res_1054.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA.init(this) in onCreate reads this annotation from the class, so crash reports go to the
 * given form URI.
 */
@ReportsCrashes(formKey = "",
        formUri = "http://crash-reports.example/crashes/report")
public class G extends Application {
	/**
	 * Null until onCreate runs, so any static helper that uses appContext fails if it is called
	 * before then.
	 */
	public static Context baseContext;
	public static Context appContext;
	public static Activity currentActivity;
	/**
	 * One shared connection for the whole process. createTables opens it and onTerminate closes
	 * it.
	 */
	public static SQLiteDatabase database;
	/**
	 * Always ends with a slash, so callers can append a file name directly.
	 */
	public static String storageDir;
	/**
	 * A suffix that gets joined to getFilesDir(), not a full path.
	 */
	public static String databaseDir;
	public static SharedPreferences userInfoPrefs;
	public static SharedPreferences sharePrefs;
	public static Typeface typeface;
	public static LayoutInflater layoutInflater;
	/**
	 * Of these caches, only internetPackagesData and operatorServicesData are assigned in this
	 * class, from bundled assets in loadRemoteData.
	 */
	public static JSONObject products, giftCards, antivirusProducts, internetPackages, internetPackagesData,
            operatorServicesData;
	/**
	 * Each holds the JSON text stored in sharePrefs, or the bundled asset text when nothing is
	 * stored.
	 */
	public static String internetPackagesJson, operatorServicesJson;
	public static Resources resources;
	/**
	 * used to store webservice URL, WebserviceID, Application Name & about us.
	 */
	public static String baseUrl = "https://topup-service.example/",
			webserviceId, paddedNumericId, appName, aboutUs, siteUrl,
            paymentGateways, billId, paymentId;

	/**
	 * Built during class initialization without a Looper argument, so it posts to the thread that
	 * first loads G. showToast and startNewsPoller both post here.
	 */
	public static Handler mainHandler = new Handler();

	public static Intent launchIntent = null;
	/**
	 * Only read here, as the count shown in the news notification text.
	 */
	public static int newsCount = 0;
	public static boolean isBusy = false, isEnabled = true;

	/**
	 * URL-encoded '#' character.
	 */
	public final static String encodedHash = Uri.encode("#");

	public static ArrayList faqItems = new ArrayList();

	public static String purchaseUrlPrefix = "";

    public static Drawable actionBarDrawable;

	/**
	 * The default payment gateways, if no other value present in the
	 * preferences.
	 */
	public static String defaultPaymentGateways = "[\"Mellat\",\"USSD\",\"Zarinpal\"]";

	String lastNewsId;

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs right after super.onCreate, so a crash in the rest of the setup still gets
		// reported.
		ACRA.init(this);

		// These three are needed first, because initConstants, createTables and loadRemoteData all
		// read appContext or resources.
		appContext = getApplicationContext();
		baseContext = getBaseContext();
		resources = getResources();

		/**
		 * Create a directory in sdcard external storage path.
		 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Uses the app folder on external storage when it is mounted, and otherwise the
			// internal files directory.
			storageDir = Environment.getExternalStorageDirectory() + "/Android/data/"
							+ appContext.getPackageName() + "/";
		} else {
			storageDir = appContext.getFilesDir().toString() + "/";
		}

		// The result of mkdirs is ignored, so a folder that already exists or cannot be created
		// does not stop startup.
		new File(storageDir).mkdirs();

		databaseDir = "/databases";

		typeface = Typeface.createFromAsset(appContext.getAssets(),
				"fonts/mitra.ttf");

		userInfoPrefs = appContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		purchaseUrlPrefix = getString(R.string.schemaPrefix) + "://purchase/";

		/**
		 * Create the database directory in the app's own storage, if it does not exist yet.
		 */
		File databaseDirectory = new File(appContext.getFilesDir() + databaseDir);

		// The directory has to exist before createTables opens database.db inside it, because
		// opening a SQLite file does not create missing parent folders.
		if (!databaseDirectory.exists()) {
			databaseDirectory.mkdirs();
		}

		// Constants come first, because paddedNumericId, webserviceId and appName are read by
		// later helpers. Tables come before the poller starts.
		initConstants();

		createTables();

		startNewsPoller();

		loadRemoteData();

		// The returned version string is discarded here.
		getAppVersion();
	}

	private void createTables() {
		// Opens or creates filesDir + "/databases/database.db" with the default cursor factory.
		database = SQLiteDatabase.openOrCreateDatabase(appContext.getFilesDir()
				+ databaseDir + "/database.db", null);

		/**
		 * create tables : topup , internet_package , pin , bill and news.
		 */
		database.execSQL("CREATE  TABLE  IF NOT EXISTS topup (id INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL  UNIQUE , status TEXT, tran_id TEXT,"
				+ "operator TEXT, amount TEXT, cell_phone TEXT, date TEXT,isOffline BOOLEAN)");
		// Because of IF NOT EXISTS, each launch leaves an existing table as it is. Columns added
		// to these statements will not reach databases that are already installed.
		database.execSQL("CREATE  TABLE  IF NOT EXISTS internet_package (id INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL  UNIQUE , status TEXT, tran_id TEXT,"
				+ "package_id TEXT,package_name TEXT, amount TEXT, cell_phone TEXT, date TEXT,isOffline BOOLEAN)");
		database.execSQL("CREATE  TABLE  IF NOT EXISTS pin (id INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL  UNIQUE , status TEXT, tran_id TEXT,"
				+ "pin_product_kind TEXT, pin_product_name TEXT, unit_amount TEXT, "
				+ "count TEXT, pin TEXT, serial TEXT, date TEXT,isOffline BOOLEAN)");
		database.execSQL("CREATE  TABLE  IF NOT EXISTS bill (id INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL  UNIQUE , status TEXT,ref_id TEXT, tran_id TEXT,"
				+ "bill_type TEXT, bill_amount TEXT, bill_id TEXT, payment_id TEXT, date TEXT,isOffline BOOLEAN)");
		database.execSQL("CREATE  TABLE  IF NOT EXISTS news (id INTEGER PRIMARY KEY  "
				+ "AUTOINCREMENT  NOT NULL  UNIQUE , news_id TEXT, title TEXT, content TEXT, "
				+ "is_read TEXT, date TEXT)");
	}

	private void initConstants() {
		String numericId = getString(R.string.NumericId);
		// Pads to six characters: "42" gets 6 - 2 = 4 zeros and becomes "000042". An id of six or
		// more characters gives a zero or negative count and stays unchanged.
		paddedNumericId = padLeft(numericId, 6 - numericId.length());
		webserviceId = getString(R.string.WebserviceID);
		appName = getString(R.string.Name);
		aboutUs = getString(R.string.AboutUs);
		siteUrl = getString(R.string.Url);
        // Color.parseColor throws on a malformed color string, which would abort onCreate.
        actionBarDrawable = new ColorDrawable(Color.parseColor(getString(R.string.ActionbarColor)));
	}

	public static void copyToClipboard(String text) {
        ClipboardManager clipboard;
        android.text.ClipboardManager legacyClipboard;
		try {
			// Before Honeycomb only the android.text clipboard exists. Later versions store a
			// ClipData labelled with appName. Any exception is printed and swallowed, so a failed
			// copy is silent.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
	            legacyClipboard = (android.text.ClipboardManager) appContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
	            legacyClipboard.setText(text);
			} else {
				clipboard = (ClipboardManager) appContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
	            clipboard.setPrimaryClip(ClipData.newPlainText(appName, text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		/**
		 * on terminate close database
		 */
		database.close();
	}

	/**
	 * Strips every non-digit and then parses, so "1,250 Rial" becomes "1250" and then 1250. Null
	 * input, input with no digits, or more digits than a long can hold throws inside the try and
	 * returns 0.
	 */
	public static Long parseDigits(String strNumber) {
		Long number = (long) 0;
		try {
			/**
			 * clear label amount
			 */
			strNumber = strNumber.replaceAll("[^\\d]", "");
			number = Long.parseLong(strNumber);
		} catch (Exception e) {
			e.printStackTrace();
			number = (long) 0;
		}
		return number;
	}

	public static String formatNumber(String strNumber) {
		String number = "";
		try {
			// Groups the digits with the default locale's separator, so "12500" becomes "12,500"
			// in an English locale. parseDigits never throws, so bad input formats as "0", not "".
			number = String.format("%,d", parseDigits(strNumber));
		} catch (Exception e) {
			e.printStackTrace();
			number = "";
		}
		return number;
	}

	public static void logDebug(String message) {
		Log.i("topupApp", "\n" + "==================" + "\n" + message
				+ "\n" + "================");
	}

	public static void showToast(String message) {
		// Posting to mainHandler lets background threads call this. The toast work runs later on
		// the handler's thread.
		mainHandler.post(new ToastRunnable(message));
	}

	public static boolean isUserInfoSaved() {
		boolean isSaved = false;
		try {
			// If onCreate has not run yet, the NullPointerException is caught and false is
			// returned, the same as a missing key.
			isSaved = userInfoPrefs.getBoolean("isUserInfoSaved", false);
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}

	public static void setUserInfoSaved(boolean isSaved) {
		// Does nothing before userInfoPrefs is set. commit writes synchronously on the calling
		// thread.
		if (userInfoPrefs != null)
			userInfoPrefs.edit().putBoolean("isUserInfoSaved", isSaved)
					.commit();
	}

	/**
	 * Prepends length zeros. A zero or negative length returns src unchanged.
	 */
	public static String padLeft(String src, int length) {
		for (int i = 0; i < length; i++)
			src = "0" + src;
		return src;
	}

	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = appContext.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which leaves
			// installed false.
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

    /**
     * Requests the initialization data from the server and loads payment
     * gateways, internet packages and operator services from the preferences,
     * falling back to the defaults and bundled assets.
     */
	public static void loadRemoteData() {
		logDebug("checking for products");
		// sharePrefs is first assigned here, not in onCreate, so code that reads it depends on
		// this method having run.
		sharePrefs = appContext.getSharedPreferences("share_preferences",
				Context.MODE_PRIVATE);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("webserviceId", resources
				.getString(R.string.WebserviceID)));
		
		Log.i("LOG", "params is: "+params );
		// The preference reads below come right after this call. Within this method they never use
		// this request's response.
		new ApiRequest()
				.setUrl("https://topup-service.example/services/v3/EasyCharge/applicationInitializeData")
				.setParams(params).setSuccessCallback(new ProductsResponseHandler())
				.send().setErrorCallback(new ErrorLogger());

		G.paymentGateways = sharePrefs.getString("payment_gateways", "0");
		// "0" marks a missing value. With nothing stored, the default three-gateway JSON array is
		// used.
		if (G.paymentGateways.equals("0"))
			G.paymentGateways = defaultPaymentGateways; // if there is no stored value

		try {

			// The asset is parsed on every call even when a stored string wins, so
			// internetPackagesData always holds the bundled contents.
			internetPackagesData = new JSONObject(
					readAssetFile("assumptions/mtn_internet_packages.json"));
			internetPackagesJson = sharePrefs.getString("internet_packages",
					"0");
			// A stored string is used as it is, without being parsed here.
			if (internetPackagesJson.equals("0"))
				internetPackagesJson = internetPackagesData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("LOG", "mtn internet packages in G JSONException is: "+ e);
		}
		
		try {
			// Same pattern as above: the bundled asset is always parsed and the stored string is
			// preferred when present.
			operatorServicesData = new JSONObject(
					readAssetFile("assumptions/operator_services.json"));

			operatorServicesJson = sharePrefs
					.getString("operator_services", "0");
			if (operatorServicesJson.equals("0"))
				operatorServicesJson = operatorServicesData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("LOG", "Operator services in G JSONException is: "+ e);
		}
	}

    /**
     * Returns a string containing the contents of the file denoted by |fileName|. if the file is not found,
     * or an IO error occurs, null is returned.
     * @param fileName The name of the file to return.
     * @return The contents or |null|.
     */
	public static String readAssetFile(String fileName)
	{
		// Stays null when the asset cannot be opened or read. Otherwise the whole stream is read
		// into one buffer and decoded as UTF-8.
		String content = null;
		try
		{
			InputStream is = resources.getAssets().open(fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			content = new String(buffer, "UTF-8");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return content;
	}
	
	/**
	 * Checks if the device is connected to a network or not.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means no connection. A network that is still connecting counts as
		// available.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}

	public static String currentDate() {
		Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at zero, hence the +1. Parts are not zero-padded, so day 5 of the
		// third month gives "year/3/5".
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);
		return mYear + "/" + mMonth + "/" + mDay;
	}

    /**
     * Validates something as being a phone number.
     *
     * @param phoneNumber
     *            The number to check.
     * @param operator
     *            The (optional) operator for that number, MCI, MTN etc. Can be
     *            "".
     * @param showToast
     *            Whether we should create a toast if the phone number is
     *            invalid.
     * @return whether the phone number is valid.
     */
	public static boolean validatePhoneNumber(String phoneNumber,
			String operator, boolean showToast) {
		// The checks run one after another and none returns early. A later failing check
		// overwrites message, so the toast shows the last failure found.
		boolean isValid = true;
		String message = "";
		if (phoneNumber == null || TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
			message = "شماره تلفن  وارد شده صحیح نمی باشد.";
			isValid = false;
		}

		if (operator.equals("MCI")) {
			// MCI accepts 091 followed by 8 digits, or 0990 followed by 7 digits. Both forms are
			// 11 digits long.
			if (!phoneNumber.matches("(([0]{1}[9]{1}[1]{1})([0-9]{8}))|(([0]{1}[9]{2}[0]{1})([0-9]{7}))")) {
				message = "شماره تلفن مربوط به خط همراه اول نمی باشد.";
				isValid = false;
			}
		}

		if (operator.equals("MTN")) {
			if (!phoneNumber
					.matches("([0]{1}[9]{1}([3]{1}|[0]{1}|[4]{1}))([0-9]{8})")) {
				message = "شماره تلفن مربوط به خط ایرانسل نمی باشد.";
				isValid = false;
			}
		}

		if (operator.equals("RTL")) {
			// RTL and WiMax only check the prefix. Length is checked only by the earlier minimum
			// of 11 characters, with no upper limit.
			if (!phoneNumber.startsWith("092")) {
				message = "شماره تلفن مربوط به خط رایتل نمی باشد.";
				isValid = false;
			}
		}

		if (operator.equals("WiMax")) {
			if (!phoneNumber.startsWith("094")) {
				message = "شماره مربوط خط وایمکس نمی باشد.";
				isValid = false;
			}
		}

		if (operator.equals("")) {
			// With no operator, the number must be 09, then one of 0, 1, 2, 3, 4 or 9, then 8
			// digits, for 11 digits in all.
			if (!phoneNumber.matches("([0]{1}[9]{1}[012349]{1})([0-9]{8})")) {
				message = "شماره موبایل را صحیح وارد نکرده اید.";
				isValid = false;
			}
		}
		if(isValid==false && showToast==true) {
			// Shown directly on the calling thread, not through mainHandler, unlike showToast.
			Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
		}
		return isValid;
	}

	public void startNewsPoller() {
		// The poller gets this Application and is posted once. Any repeat scheduling is up to
		// NewsPoller.
		NewsPoller newsPoller = new NewsPoller(this);
		mainHandler.post(newsPoller);
	}

	/**
	 * shows a notification with the number of new news items
	 */
	public static void showNewsNotification() {
		Intent notificationIntent = new Intent(appContext, NewsActivity.class);
		// The current time cast to int is the request code, so each call gets its own
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext,
				(int) System.currentTimeMillis(), notificationIntent, 0);
		// Below Honeycomb no notification is shown at all.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			/**
			 * create notification object
			 */
			Notification.Builder builder = new Notification.Builder(appContext)
					.setContentTitle(appName)
					.setContentText(
							"شما " + newsCount + " خبر جدید دارید.")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(contentIntent);

			Notification notification;
			// build() is used from Jelly Bean on, and getNotification() on older versions.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}

			/**
			 * show the notification
			 */
			NotificationManager mNotificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Auto-cancel dismisses the notification when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// The fixed id 0 makes each new count replace the previous notification instead of
			// adding another.
			mNotificationManager.notify(0, notification);
		}
	}

	public static String getAppVersion() {
		String versionName = "";
		try {
			// Returns the installed versionName. If the lookup fails, it returns the literal text
			// "name not found exception".
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "name not found exception";
		}
		return versionName;
	}
}
