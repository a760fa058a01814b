/*
 * Main menu screen that routes taps on its tiles to the other screens and also drives the in-app
 * update flow. onCreate first sends the user to UserInfoActivity when the intent has no "move"
 * extra and no user info is saved. Otherwise it builds the views, starts one version check per
 * G.isBusy cycle, sizes the tile icons and re-opens any dialog recorded by onSaveInstanceState.
 * The version check hands its result to DashboardVersionCallback, and the update goes through
 * showUpdateDialog, openUrl and installApk. onResume either exits the app when an update is forced
 * or refreshes the unread-news badge.
 */
package com.brineno.app.charge.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.customview.NaskhTextView;
import com.brineno.app.charge.network.ApkDownloader;
import com.brineno.app.charge.network.CachedHttpRequest;
import com.brineno.app.res_1054.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DashboardActivity extends BaseActionBarActivity implements
        View.OnClickListener {
    TextView newsCountText;
    ScrollView scrollView;
    float scrollPosition = 0;

    LinearLayout chargeTopUpLayout, chargePhoneLayout, chargePinLayout,
            faqLayout, newsLayout, internetPackagesLayout, payBillLayout,
            giftCardLayout, antiVirusLayout, reportsLayout,
            operatorsServicesLayout, userInfoLayout, supportLayout;
    /**
     * True when the intent lacks the "move" extra; only then does onCreate check for saved user
     * info and possibly redirect.
     */
    boolean needsMove = false;
    /**
     * Kept as a field so onSaveInstanceState can tell whether the operator dialog is showing.
     */
    Dialog selectOperatorDialog;
    int unreadNewsCount;
    String downloadUrl;
    /**
     * Stays -1 until assigned outside this file; showUpdateDialog forces the update only when the
     * installed version code is below it, so with -1 any non-negative installed version gets the
     * optional dialog.
     */
    int minPackageVersion = -1;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Names the cached download: with 12 the file checked is G.storageDir + "12.apk".
     */
    int apkVersion = -1;
    AlertDialog.Builder updateDialogBuilder;
    AlertDialog updateDialog;
    /**
     * Keeps 1000 if the package lookup in checkForUpdate fails, and that value then decides
     * whether the update is forced.
     */
    int installedVersionCode = 1000;
    /**
     * Computed in onCreate from the screen size and applied by sizeImageViews, so they must be set
     * before that call.
     */
    int imageHeight, imageWidth;
    /**
     * Read by onResume: when true, coming back to this screen finishes the activity and ends the
     * process.
     */
    boolean forceUpdate = false;
    int orientation;
    boolean downloadCancelled = false;

    // Height of the navigation bar: real screen height minus usable height.
    @SuppressLint("NewApi")
    final int getNavBarHeight() {
        // Stays 0 below API 17, because getRealMetrics only exists from that level.
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int verticalSize = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realVerticalSize = metrics.heightPixels;
            // Example: a real height of 1920 and a usable height of 1794 give 126; equal heights
            // leave 0.
            if (realVerticalSize > verticalSize)
                height = realVerticalSize - verticalSize;
        }

        return height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any intent carrying "move" skips the user-info check, even if no user info is saved.
        needsMove = !(getIntent().hasExtra("move"));
        if (needsMove) {
            if (!G.isUserInfoSaved()) {
                G.logDebug(" moved !");
                // The return comes before setContentView, so no view fields are assigned on this
                // path.
                redirectToUserInfo();
                return;
            }
        }
        G.logDebug(" not moved !");
        setContentView(R.layout.activity_dashboard);
        setupActionBar();

        // The flags read here are written by onSaveInstanceState only while the matching dialog is
        // showing, so they default to false.
        if (savedInstanceState != null) {

            boolean hasDialog = savedInstanceState.getBoolean(
                    "save_dialog_state", false);
            if (hasDialog) {

                // Re-creates the operator dialog after the activity is recreated, for example
                // after a rotation.
                showOperatorDialog();
            }

            boolean hasBuilder = savedInstanceState.getBoolean(
                    "save_builder_state", false);
            if (hasBuilder) {
                G.isBusy = false;
                if (!G.isBusy) {
                    checkForUpdate();
                    G.isBusy = true;
                }

            }

        }
        // G.isBusy is set after the first dispatch and is cleared in this file only by the restore
        // branch above, so later recreations do not repeat the update check.
        if (!G.isBusy) {
            checkForUpdate();
            G.isBusy = true;
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new DashboardDrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer_right, R.string.drawer_open,
                R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        chargeTopUpLayout = (LinearLayout) findViewById(R.id.ChargeTopUp);
        chargePinLayout = (LinearLayout) findViewById(R.id.ChargePin);
        payBillLayout = (LinearLayout) findViewById(R.id.PayBill);
        giftCardLayout = (LinearLayout) findViewById(R.id.GiftCard);
        antiVirusLayout = (LinearLayout) findViewById(R.id.AntiVirus);
        reportsLayout = (LinearLayout) findViewById(R.id.Reports);
        operatorsServicesLayout = (LinearLayout) findViewById(R.id.OperatorsServices);
        internetPackagesLayout = (LinearLayout) findViewById(R.id.InternetPackages);
        userInfoLayout = (LinearLayout) findViewById(R.id.ButtonUserInfo);
        supportLayout = (LinearLayout) findViewById(R.id.ButtonSupport);
        chargePhoneLayout = (LinearLayout) findViewById(R.id.ButtonChargePhone);
        faqLayout = (LinearLayout) findViewById(R.id.ButtonFrequentlyQuestions);
        newsLayout = (LinearLayout) findViewById(R.id.ButtonNews);
        newsCountText = (TextView) findViewById(R.id.txtNewsCount);
        // Hands the refresh to DashboardRefreshRunnable on G.mainHandler after 500 ms instead of
        // running it during onCreate.
        G.mainHandler.postDelayed(new DashboardRefreshRunnable(this), 500);
        if (G.newsCount > 0) {
            G.showNewsNotification();
        }
        final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layoutMain);
        final LinearLayout contentRoot = (LinearLayout) findViewById(R.id.contentRoot);

        chargeTopUpLayout.setOnClickListener(this);
        chargePinLayout.setOnClickListener(this);
        payBillLayout.setOnClickListener(this);
        internetPackagesLayout.setOnClickListener(this);
        giftCardLayout.setOnClickListener(this);
        antiVirusLayout.setOnClickListener(this);
        reportsLayout.setOnClickListener(this);

        operatorsServicesLayout.setOnClickListener(this);
        // logoLayout is not declared here; onClick only toggles the drawer for a view with id
        // actionbarLogo.
        logoLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        chargePhoneLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);

        findViewById(R.id.ButtonUserInfo).setOnClickListener(
                new OpenUserInfoListener(this));
        findViewById(R.id.btnAboutUs).setOnClickListener(
                new OpenAboutUsListener(this));

        findViewById(R.id.ButtonShareApp).setOnClickListener(
                new ShareAppListener(this));

        orientation = this.getResources().getConfiguration().orientation;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Both branches give square icons 13% of the shorter side. Portrait 1080x1920: height
        // (1080/1920)*(1920*0.13) = 140 and width 1080*0.13 = 140. Landscape 1920x1080: height
        // 1080*0.13 = 140 and width 1920*0.13*(1080/1920) = 140.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            imageHeight = (int) ((width / (float) height) * (height * 0.13));
            imageWidth = (int) (width * 0.13);
        } else {

            // Needs the tile layouts found above; portrait keeps whatever the layout XML shows.
            toggleCardIcons();
            imageHeight = (int) (height * 0.13);
            imageWidth = (int) (width * 0.13 * (height / (float) width));
        }


        sizeImageViews();

        // The listener gets both layouts so it can adjust them once the content has been measured.
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new DashboardLayoutListener(this, contentRoot, mainLayout));
    }

    /**
     * Reads the installed version code, then posts G.webserviceId with 30 s connect and read
     * timeouts. The reply goes to DashboardVersionCallback, so nothing here waits for it.
     */
    private void checkForUpdate() {
        G.logDebug("checking for update");
        try {
            installedVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("WebserviceId",
                G.webserviceId));
        new CachedHttpRequest()
                .setUrl("https://app-vendor.example/webservices/downloadApplication/android")
                .setConnectTimeout(30000)
                .setReadTimeout(30000)
                .setParams(params)
                .setCallback(
                        new DashboardVersionCallback(this)
                ).dispatch(2);
    }

    /**
     * The dialog is built on G.currentActivity and cannot be dismissed by back or by touching
     * outside. Example: installed 5 and minimum 7 give a forced update with no "not now" button;
     * installed 7 and minimum 7 add that button.
     */
    final void showUpdateDialog() {

        updateDialogBuilder = new AlertDialog.Builder(G.currentActivity)
                .setTitle(getString(R.string.downloadTitle))
                .setMessage(getString(R.string.downloadText))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.downloadNow), new DashboardDialogOkListener(this));
        // An older installed version than the required one forces the update.
        if (installedVersionCode < minPackageVersion) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
            updateDialogBuilder.setNegativeButton(getString(R.string.notNow), null);
        }
        updateDialog = updateDialogBuilder.create();
        updateDialog.show();
    }

    /**
     * Builds a non-cancelable progress dialog whose views are updated by
     * DashboardDownloadListener. If the APK for apkVersion is already on disk, it goes straight to
     * the installer and the dialog is never shown. Otherwise ApkDownloader runs on a new thread
     * and the dialog appears at once. showClose is passed to the cancel button's listener together
     * with the downloader.
     */
    void openUrl(String url, boolean showClose) {
        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.downloader_dialog);
        dialog.setCancelable(false);

        ProgressBar progressBar = (ProgressBar) dialog
                .findViewById(R.id.downlloaderDialog_Progress);
        LinearLayout cancelLayout = (LinearLayout) dialog
                .findViewById(R.id.downlloaderDialogCancel);
        NaskhTextView downloadedText = (NaskhTextView) dialog
                .findViewById(R.id.downloaderDialog_Downloaded);
        NaskhTextView unitText = (NaskhTextView) dialog
                .findViewById(R.id.txtMb);
        NaskhTextView percentText = (NaskhTextView) dialog
                .findViewById(R.id.txtPercent);
        final ApkDownloader downloader = new ApkDownloader();

        DashboardDownloadListener downloadListener = new DashboardDownloadListener(
                this,
                dialog,
                progressBar,
                percentText,
                downloadedText,
                unitText
        );
        cancelLayout.setOnClickListener(new CloseAppClickListener(
                this, showClose, cancelLayout, downloader, dialog));
        // G.storageDir is joined by plain concatenation, so it must end with a path separator.
        File apk = new File(G.storageDir + apkVersion + ".apk");
        if (apk.exists()) {
            installApk(apk);
        } else {
            new Thread(new ApkDownloadRunnable(this, downloader, url, G.storageDir, downloadListener)).start();
            dialog.show();
        }
    }

    /**
     * Converts bytes to megabytes with one decimal: 5242880 gives "5.0". The default locale
     * decides the decimal mark.
     */
    public String formatMegabytes(float amount) {
        amount /= 1024;
        amount /= 1024;
        return String.format("%.1f", amount);
    }

    @Override
    public void onBackPressed() {
        // Back press does not just return to a previous screen: it also finishes the activity and
        // ends the whole process.
        super.onBackPressed();
        finish();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (forceUpdate) {
            finish();
            System.exit(0);
        } else {
            // The badge is hidden first because refreshNewsCount only ever makes it visible, so a
            // count that drops to zero leaves it hidden.
            newsCountText.setVisibility(View.GONE);
            refreshNewsCount();
        }
    }

    /**
     * Opens the file with the package-archive MIME type so the system installer handles it.
     */
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Sends the installed APK from publicSourceDir through a share chooser. Any failure, including
     * the package lookup, only prints the trace and shows a toast.
     */
    public void shareApp() {
        try {
            ApplicationInfo app;
            app = getPackageManager().getApplicationInfo(getPackageName(), 0);
            File file = new File(app.publicSourceDir);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/*");
            share.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(file));
            startActivity(Intent
                    .createChooser(share,
                            (getString(R.string.shareApp) + " " + G.appName)));
        } catch (Exception e) {
            e.printStackTrace();
            G.showToast(getString(R.string.unknown_error));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (selectOperatorDialog != null) {
            if (selectOperatorDialog.isShowing()) {
                outState.putBoolean("save_dialog_state", true);
            }

        }
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                outState.putBoolean("save_builder_state", true);

            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates for 30 ms before dispatch. The checks below are separate ifs, and
        // each view id matches at most one of them.
        Vibrator vibrator = (Vibrator) G.appContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        if (v.getId() == R.id.ChargeTopUp) {

            startActivity(new Intent(this, TopUpActivity.class));
        }
        if (v.getId() == R.id.ChargePin) {

            startActivity(new Intent(this, PinActivity.class));
        }
        if (v.getId() == R.id.PayBill) {
            // Clears any earlier bill and payment ids before BillActivity opens.
            G.billId = "";
            G.paymentId = "";
            Intent intent = new Intent(getBaseContext(), BillActivity.class);
            intent.putExtra("activity_name",
                    G.resources
                            .getString(R.string.pay_bill));
            startActivity(intent);
        }
        if (v.getId() == R.id.InternetPackages) {

            // Internet packages and operator services open the same OperatorsActivity and differ
            // only in the "activity_name" extra.
            Intent intent = new Intent(this, OperatorsActivity.class);
            intent.putExtra("activity_name", G.appContext
                    .getString(R.string.internet_packages));
            startActivity(intent);
        }
        if (v.getId() == R.id.GiftCard) {

            startActivity(new Intent(this, GiftCardActivity.class));
        }
        if (v.getId() == R.id.AntiVirus) {

            startActivity(new Intent(this, AntiVirusActivity.class));
        }
        if (v.getId() == R.id.OperatorsServices) {

            Intent intent = new Intent(this, OperatorsActivity.class);
            intent.putExtra("activity_name", G.appContext
                    .getString(R.string.operator_services));
            startActivity(intent);
        }
        if (v.getId() == R.id.Reports) {

            startActivity(new Intent(this, ReportsActivity.class));
        }
        if (v.getId() == R.id.ButtonFrequentlyQuestions) {

            startActivity(new Intent(this, FrequentlyQuestionsActivity.class));
        }
        if (v.getId() == R.id.ButtonNews) {

            startActivity(new Intent(this, NewsActivity.class));
        }
        if (v.getId() == R.id.ButtonSupport) {

            // ACTION_CALL dials at once without a confirmation step, which needs the CALL_PHONE
            // permission.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + "02100000000")));

        }
        if (v.getId() == R.id.actionbarLogo) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
        if (v.getId() == R.id.ButtonChargePhone) {

            showOperatorDialog();
        }

    }

    /**
     * Makes a new dialog on every call and stores it in the field that onSaveInstanceState checks.
     * The encoded "#" ("%23") goes to each operator listener because a raw "#" in a tel: URI would
     * start a fragment.
     */
    public void showOperatorDialog() {
        String pound = Uri.encode("#");
        selectOperatorDialog = new Dialog(this);
        selectOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOperatorDialog.setContentView(R.layout.dialog_select_operator);
        selectOperatorDialog.show();

        selectOperatorDialog.findViewById(R.id.layoutMCI).setOnClickListener(
                new UssdMciListener(this, pound));
        selectOperatorDialog.findViewById(R.id.layoutMTN).setOnClickListener(
                new UssdMtnListener(this, pound));
        selectOperatorDialog.findViewById(R.id.layoutRTL).setOnClickListener(
                new UssdRtlListener(this, pound));
        selectOperatorDialog.findViewById(R.id.layoutTAL).setOnClickListener(
                new UssdTalListener(this, pound));
    }

    /**
     * Dials at once; phoneNumber is appended as given, so any "#" in it must already be encoded.
     */
    protected void callNumber(String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNumber)));

    }

    /**
     * Finishes this activity before starting UserInfoActivity, so back from there does not return
     * here.
     */
    private void redirectToUserInfo() {
        finish();
        startActivity(new Intent(this, UserInfoActivity.class));
    }

    /**
     * Looks up the ids image1 to image16 by name and skips names without an id (0). Each match
     * must be an ImageView inside a LinearLayout. The new params carry only the computed width and
     * height.
     */
    public void sizeImageViews() {
        int id;
        String stringId;
        ImageView image;
        for (int i = 1; i < 17; i++) {
            stringId = "image" + i;
            id = getResources().getIdentifier(stringId, "id", getPackageName());
            if (id != 0) {
                image = (ImageView) findViewById(id);

                image.getLayoutParams().height = imageHeight;
                image.getLayoutParams().width = imageWidth;
                LinearLayout.LayoutParams layoutParams;
                layoutParams = new LinearLayout.LayoutParams(imageWidth,
                        imageHeight);
                image.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Each tile must have at least two children. The first is hidden and the second shown, which
     * swaps the icon variant for landscape.
     */
    public void toggleCardIcons() {
        chargePinLayout.getChildAt(0).setVisibility(View.GONE);
        chargePinLayout.getChildAt(1).setVisibility(View.VISIBLE);
        chargeTopUpLayout.getChildAt(0).setVisibility(View.GONE);
        chargeTopUpLayout.getChildAt(1).setVisibility(View.VISIBLE);
        giftCardLayout.getChildAt(0).setVisibility(View.GONE);
        giftCardLayout.getChildAt(1).setVisibility(View.VISIBLE);
        payBillLayout.getChildAt(0).setVisibility(View.GONE);
        payBillLayout.getChildAt(1).setVisibility(View.VISIBLE);
        internetPackagesLayout.getChildAt(0).setVisibility(View.GONE);
        internetPackagesLayout.getChildAt(1).setVisibility(View.VISIBLE);
        antiVirusLayout.getChildAt(0).setVisibility(View.GONE);
        antiVirusLayout.getChildAt(1).setVisibility(View.VISIBLE);
        reportsLayout.getChildAt(0).setVisibility(View.GONE);
        reportsLayout.getChildAt(1).setVisibility(View.VISIBLE);
        operatorsServicesLayout.getChildAt(0).setVisibility(View.GONE);
        operatorsServicesLayout.getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * Counts the rows of the news table whose is_read is '0' and shows that number on the badge
     * when it is above zero. On any exception the error is only logged and the badge stays as it
     * was.
     */
    public void refreshNewsCount() {
        try {
            Cursor newsCursor;
            newsCursor = G.database.rawQuery(
                    "SELECT * FROM news WHERE is_read='0'", null);
            unreadNewsCount = newsCursor.getCount();
            newsCursor.close();
            if (unreadNewsCount > 0) {
                newsCountText.setVisibility(View.VISIBLE);
                newsCountText.setText(unreadNewsCount + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("LOG", "select database news exception in dashboard");
        }

    }
}
