/*
 * Robolectric tests that walk the internet-package flows to a details screen, starting from the
 * operators screen or the MTN shop. From there they cover gateway payment, USSD dialing, contact
 * picking, number checks, the failure paths and the saved report. Payment tests follow one order:
 * submit, wait for the browser Intent whose URL starts with PAY, hand the part after that prefix
 * to StandInClient.pay, then either deliver RESULT_OK to the details screen or replay the gateway
 * redirect through UriActivity and DialogActivity. Receipts are matched to internet_package rows
 * by the tracking code they show.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.res_1054.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Internet packages: MTN shop and purchase, MCI/RTL package tiles, the package report. */
@RunWith(RobolectricTestRunner.class)
public class InternetPackageTest {
    /**
     * Prefix of every gateway URL the tests expect. awaitBrowser checks it, and hash() cuts it
     * off, so a change here affects both.
     */
    static final String PAY = "https://api.example/pay/";

    @Before
    public void setUp() {
        StandInClient.waitUp();
        // Each test begins with the server reachable and a profile saved, so screens that need a
        // profile open normally.
        PinTest.profile("09121234567", "a@b.cd");
    }

    @Test
    public void mtnPackageFromTheFirstRunListBoughtWithZarinpalAndVerified() {
        // a fresh install: no init data was stored when the app started, so the shop lists the bundled file
        OperatorsActivity operators = operators();
        operators.findViewById(R.id.btnMtn).performClick();
        MtnPackageActivity shop = Robolectric.buildActivity(MtnPackageActivity.class,
                OperatorServicesTest.nextStarted(MtnPackageActivity.class)).setup().get();
        for (int tile : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6})
            assertEquals(View.VISIBLE, shop.findViewById(tile).getVisibility());   // daily ... TDLTE
        shop.findViewById(R.id.btn1).performClick();
        InternetPackageDetailsActivity details = Robolectric.buildActivity(InternetPackageDetailsActivity.class,
                OperatorServicesTest.nextStarted(InternetPackageDetailsActivity.class)).setup().get();
        Spinner spinner = details.findViewById(R.id.spinner);
        // The first item and its 1,500 price come from the bundled list. After setSelection(1),
        // the looper must idle before the price updates to 3,500.
        assertEquals("بسته یک روزه ۱۰۰ مگابایت", spinner.getSelectedItem().toString());
        assertEquals("1,500", text(details, R.id.txtAmount));
        // The tax row is shown for this package.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutNinePercentTax).getVisibility());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3,500", text(details, R.id.txtAmount));

        details.phoneEdit.setText("09351234567");
        details.findViewById(R.id.BankZarinpal).performClick();
        details.findViewById(R.id.ButtonSubmit).performClick();
        ShadowActivity.IntentForResult browser = awaitBrowser(details);
        // The browser is started for result with request code 200. receiveResult below answers
        // that same Intent to resume the screen.
        assertEquals(200, browser.requestCode);
        // Order matters: the server is paid before the result is delivered, so the verify that the
        // result starts finds a paid order.
        StandInClient.pay(hash(browser.intent));
        shadowOf(details).receiveResult(browser.intent, Activity.RESULT_OK, null);
        Dialog receipt = awaitReceipt(details);
        assertEquals("۵۰۰ مگابایت-بسته یک روزه ۵۰۰ مگابایت", ((TextView) receipt.findViewById(R.id.TextOperator)).getText().toString());
        // The saved row keeps the amount as plain digits (3500), without the separator shown on
        // screen, and stores the number typed into phoneEdit, not the profile phone.
        assertRow(receipt, "IN-MTN-mtnd500", "3500", "09351234567");
    }

    @Test
    public void tdltePackageBoughtThroughGatewayRedirect() {
        // Swaps the bundled package list for the init reply's list, so the TDLTE tile and the ids
        // checked below come from the server.
        useStandInPackages();
        InternetPackageDetailsActivity details = openMtnPackage(R.id.btn6);   // TDLTE
        // The TDLTE screen prefills 094. Here 09441234567 is accepted, while
        // numbersThatDoNotFitThePackageAreRefused shows 09351234567 refused on the same tile.
        assertEquals("094", details.phoneEdit.getText().toString());
        details.phoneEdit.setText("09441234567");
        details.findViewById(R.id.BankMellat).performClick();
        details.findViewById(R.id.ButtonSubmit).performClick();
        Intent browser = awaitBrowser(details).intent;
        StandInClient.pay(hash(browser));
        // Mellat comes back through a redirect rather than an activity result, so
        // returnFromGateway replays that path.
        Dialog receipt = returnFromGateway(browser);
        assertEquals("۳۰ گیگابایت-اینترنت ثابت سی روزه ۳۰ گیگابایت", ((TextView) receipt.findViewById(R.id.TextOperator)).getText().toString());
        assertRow(receipt, "IN-MTN-tdlte30g", "60000", "09441234567");
    }

    @Test
    public void ussdDialsThePackageCode() {
        String gateways = G.paymentGateways;
        G.paymentGateways = "[\"USSD\",\"Zarinpal\"]";   // listed first, as the list names it, USSD is preselected
        try {
            InternetPackageDetailsActivity details = openMtnPackage(R.id.btn1);   // the asset's daily packages
            details.phoneEdit.setText("09351234567");
            // Submitting twice, first with USSD only preselected and then after tapping it, must
            // dial exactly the same string. The phone and the amount 15000 sit inside that string.
            for (boolean tap : new boolean[]{false, true}) {
                if (tap) details.findViewById(R.id.BankUSSD).performClick();
                details.findViewById(R.id.ButtonSubmit).performClick();
                Intent call = shadowOf(details).getNextStartedActivity();
                assertEquals(Intent.ACTION_CALL, call.getAction());
                assertEquals("*788*97*001054" + "4101" + "0000000000000000000" + "09351234567" + "*15000*1#",
                        call.getData().getSchemeSpecificPart());
            }
        } finally {
            // The saved list is restored even when an assertion fails, so other tests keep the
            // real gateways.
            G.paymentGateways = gateways;
        }
    }

    @Test
    public void numberPickedFromContactsFillsTheField() {
        // Registers a fake contacts provider. Queries under /data/phones return one row only when
        // the first selection argument is 7, and any other query returns a single _id row taken
        // from the URI's last segment.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c;
                if (uri.getPath().startsWith("/data/phones")) {
                    c = new MatrixCursor(new String[]{"display_name", "data1"});
                    // The stored form +98 935 123 4567 must reach the field as 09351234567, so the
                    // screen converts the country-code form with spaces into the local 0-prefixed
                    // number.
                    if ("7".equals(args[0])) c.addRow(new Object[]{"Ali", "+98 935 123 4567"});
                } else {
                    c = new MatrixCursor(new String[]{"_id"});
                    c.addRow(new Object[]{uri.getLastPathSegment()});
                }
                return c;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        InternetPackageDetailsActivity details = openMtnPackage(R.id.btn1);
        details.findViewById(R.id.loadFromContacts).performClick();
        // The contacts button starts ACTION_PICK for result. The reply's data URI names contact 7,
        // which the provider above resolves.
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("09351234567", details.phoneEdit.getText().toString());
    }

    @Test
    public void numbersThatDoNotFitThePackageAreRefused() {
        InternetPackageDetailsActivity daily = openMtnPackage(R.id.btn1);
        daily.phoneEdit.setText("09121234567");
        daily.findViewById(R.id.BankMellat).performClick();
        daily.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals("شماره تلفن مربوط به خط ایرانسل نیست.", ShadowToast.getTextOfLatestToast());
        // The number check runs before any waiting starts, so a refused number leaves waitDialog
        // null.
        assertNull(daily.waitDialog);

        // The TDLTE tile refuses a number that the daily tile would accept.
        InternetPackageDetailsActivity tdlte = openMtnPackage(R.id.btn6);
        tdlte.phoneEdit.setText("09351234567");
        tdlte.findViewById(R.id.BankMellat).performClick();
        tdlte.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals("خرید این بسته فقط برای خطوط با پیش شماره ۰۹۴ امکان پذیر می باشد.", ShadowToast.getTextOfLatestToast());
        assertNull(tdlte.waitDialog);
    }

    @Test
    public void unpaidOrderShowsTheGatewayErrorAndStoresNothing() {
        useStandInPackages();
        InternetPackageDetailsActivity details = openMtnPackage(R.id.btn2);
        details.phoneEdit.setText("09031234567");
        details.findViewById(R.id.BankMellat).performClick();
        details.findViewById(R.id.ButtonSubmit).performClick();
        // No pay call is made, so the redirect ends at the NOT_PAID error and no internet_package
        // row is written.
        Dialog error = returnFromGateway(awaitBrowser(details).intent);
        assertEquals(StandInClient.NOT_PAID, ((TextView) error.findViewById(R.id.txtError)).getText().toString());
        assertEquals(0, rowCount());
    }

    @Test
    public void failedVerifyClosesTheWaitDialog() {
        useStandInPackages();
        InternetPackageDetailsActivity details = openMtnPackage(R.id.btn3);
        details.phoneEdit.setText("09351234567");
        details.findViewById(R.id.BankZarinpal).performClick();
        details.findViewById(R.id.ButtonSubmit).performClick();
        ShadowActivity.IntentForResult browser = awaitBrowser(details);
        shadowOf(details).receiveResult(browser.intent, Activity.RESULT_OK, null);   // back without paying
        // Taken into a local before the wait, so the check keeps watching this dialog even if the
        // field is later given another.
        Dialog waitDialog = details.waitDialog;
        StandInClient.await(() -> !waitDialog.isShowing());
        assertEquals(StandInClient.NOT_PAID, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtError)).getText().toString());
        assertEquals(0, rowCount());
        // a verify that gets no answer at all closes the wait dialog too
        StandInClient.verifyWithNoAnswer(details, browser.intent, () -> details.waitDialog);
    }

    @Test
    public void mciAndRtlPackageTilesDialTheirCodes() {
        OperatorsActivity operators = operators();
        operators.findViewById(R.id.btnMci).performClick();
        InternetPackagesActivity mci = Robolectric.buildActivity(InternetPackagesActivity.class,
                OperatorServicesTest.nextStarted(InternetPackagesActivity.class)).setup().get();
        assertEquals(View.VISIBLE, mci.findViewById(R.id.btn6).getVisibility());   // five Neutrino groups, Nitro
        assertEquals(View.INVISIBLE, mci.findViewById(R.id.btn7).getVisibility());  // no tile for cancel/info rows
        mci.findViewById(R.id.btn6).performClick();
        ServiceDetailsActivity nitro = Robolectric.buildActivity(ServiceDetailsActivity.class,
                OperatorServicesTest.nextStarted(ServiceDetailsActivity.class)).setup().get();
        assertEquals("بسته های نیترو", nitro.logoText.getText().toString());
        // clickRow picks the service row by its visible text, so the row label must match exactly.
        OperatorServicesTest.clickRow(nitro.servicesList, "سی روزه ۱۵ گیگابایت ۶۰٬۰۰۰ تومان");
        assertDialed("*100*6*2#");

        operators.findViewById(R.id.btnRtl).performClick();
        InternetPackagesActivity rtl = Robolectric.buildActivity(InternetPackagesActivity.class,
                OperatorServicesTest.nextStarted(InternetPackagesActivity.class)).setup().get();
        // RTL has fewer tiles, so btn3 stays INVISIBLE.
        assertEquals(View.INVISIBLE, rtl.findViewById(R.id.btn3).getVisibility());
        rtl.findViewById(R.id.btn2).performClick();
        ServiceDetailsActivity pro = Robolectric.buildActivity(ServiceDetailsActivity.class,
                OperatorServicesTest.nextStarted(ServiceDetailsActivity.class)).setup().get();
        OperatorServicesTest.clickRow(pro.servicesList, "سی روزه ۱۰ گیگابایت ۴۰٬۰۰۰ تومان");
        assertDialed("*444*2*1#");
    }

    @Test
    public void reportListsPackageRowsAndShowsTheirDetails() {
        // Inserts one row directly with status 100. The report shows the part of package_name
        // before the dash as the item text and the full name in the detail dialog.
        ContentValues row = new ContentValues();
        row.put("status", "100");
        row.put("tran_id", "778899");
        row.put("package_id", "IN-MTN-w2g");
        row.put("package_name", "هفتگی-2 گیگابایت هفت روزه");
        row.put("amount", "15000");
        row.put("cell_phone", "09351234567");
        row.put("date", "1405/09/24 10:00");
        row.put("isOffline", "0");
        G.database.insert("internet_package", null, row);

        ListInternetPackageActivity report = Robolectric.buildActivity(ListInternetPackageActivity.class).setup().get();
        // The table holds a row, so the empty text stays hidden.
        assertEquals(View.GONE, report.emptyText.getVisibility());
        View item = report.listView.getAdapter().getView(0, null, report.listView);
        assertEquals("هفتگی", ((TextView) item.findViewById(R.id.TextAmount)).getText().toString());
        item.findViewById(R.id.ButtonRoot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("هفتگی-2 گیگابایت هفت روزه", ((TextView) dialog.findViewById(R.id.TextOperator)).getText().toString());
        assertEquals("778899", ((TextView) dialog.findViewById(R.id.TextrefId)).getText().toString());
    }

    /** Waits for the init reply to be stored (asking again while another developer's test has the stand-in
     *  answer Failed), then loads it as the app does on a later start. */
    private static void useStandInPackages() {
        // The whole wait is capped at 90 s. Each round lasts up to 5 s, idling the main looper
        // every 20 ms, so at most about 18 rounds run.
        long end = System.currentTimeMillis() + 90000;
        while (!G.sharePrefs.contains("internet_packages")) {
            long retry = System.currentTimeMillis() + 5000;
            while (!G.sharePrefs.contains("internet_packages") && System.currentTimeMillis() < retry) {
                // Idling lets a reply posted to the main thread be handled; the short sleep gives
                // other threads time between idles.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Checked after each round, so the test fails with "no catalogue" once the 90 s are
            // spent.
            assertTrue("no catalogue", System.currentTimeMillis() < end);
            // Asks for the init data again only if the reply still has not been stored.
            if (!G.sharePrefs.contains("internet_packages")) G.loadRemoteData();
        }
        // This call also runs when the loop never ran, so a reply stored before the test started
        // is loaded too.
        G.loadRemoteData();
    }

    private static OperatorsActivity operators() {
        // OperatorsActivity is given the internet_packages string as activity_name. The tests
        // reach the MTN shop and the MCI and RTL tile screens from this screen.
        Intent start = new Intent(G.appContext, OperatorsActivity.class)
                .putExtra("activity_name", G.appContext.getString(R.string.internet_packages));
        return Robolectric.buildActivity(OperatorsActivity.class, start).setup().get();
    }

    private static InternetPackageDetailsActivity openMtnPackage(int tile) {
        // A fresh shop is built each time, so its tiles come from whichever package list is
        // current, either bundled or loaded by useStandInPackages.
        MtnPackageActivity shop = Robolectric.buildActivity(MtnPackageActivity.class).setup().get();
        shop.findViewById(tile).performClick();
        return Robolectric.buildActivity(InternetPackageDetailsActivity.class,
                OperatorServicesTest.nextStarted(InternetPackageDetailsActivity.class)).setup().get();
    }

    private static ShadowActivity.IntentForResult awaitBrowser(Activity screen) {
        // Both checks peek the head of the queue without removing it. Only when that head is a
        // VIEW Intent is it taken, so any other Intent at the head keeps the wait going.
        StandInClient.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && Intent.ACTION_VIEW.equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getAction()));
        ShadowActivity.IntentForResult got = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(got.intent.getDataString().startsWith(PAY));
        return got;
    }

    private static String hash(Intent browser) {
        // For a URL of PAY followed by abc123, this returns abc123.
        return browser.getDataString().substring(PAY.length());
    }

    /** Plays the browser and the gateway's redirect back into the app; returns the dialog shown. */
    private static Dialog returnFromGateway(Intent browser) {
        // followPayment gives the redirect location, which is opened as a VIEW Intent in
        // UriActivity, as a browser coming back would.
        String location = StandInClient.followPayment(browser.getDataString());
        // The dialog shown before the redirect is remembered, so an older dialog that is still
        // showing is not taken as the result.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(UriActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup();
        for (int hop = 0; hop < 3; hop++) {   // UriActivity → DialogActivity (→ G.launchIntent's DialogActivity)
            Intent next = OperatorServicesTest.nextStarted(DialogActivity.class);
            Robolectric.buildActivity(DialogActivity.class, next).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Stops at the first new dialog that is showing. After three hops without one, the
            // test fails.
            if (dialog != before && dialog.isShowing()) return dialog;
        }
        // fail throws, so the return below never runs; it is there only so the method compiles.
        fail("no dialog");
        return null;
    }

    private static Dialog awaitReceipt(InternetPackageDetailsActivity details) {
        // The receipt is read only after the wait dialog closes; the latest dialog must then be
        // showing.
        StandInClient.await(() -> !details.waitDialog.isShowing());
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        return receipt;
    }

    private static void assertRow(Dialog receipt, String packageId, String amount, String phone) {
        String refId = ((TextView) receipt.findViewById(R.id.TextrefId)).getText().toString();
        // Looks the order up by the tracking code shown on the receipt and requires exactly one
        // matching row, with status 100.
        try (Cursor c = G.database.rawQuery("SELECT package_id, amount, cell_phone, status FROM internet_package"
                + " WHERE tran_id = ?", new String[]{refId})) {
            assertTrue(c.moveToFirst());
            assertEquals(packageId, c.getString(0));
            assertEquals(amount, c.getString(1));
            assertEquals(phone, c.getString(2));
            assertEquals("100", c.getString(3));
            assertFalse(c.moveToNext());
        }
    }

    private static int rowCount() {
        try (Cursor c = G.database.rawQuery("SELECT COUNT(*) FROM internet_package", null)) {
            // COUNT(*) always yields one row, so the result of moveToFirst is not checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertDialed(String code) {
        // The dial Intent is read from the application's shadow rather than an activity's, which
        // is where these service screens' calls are recorded.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(code, call.getData().getSchemeSpecificPart());
    }
}
