/*
 * Robolectric tests that drive the top-up screen from its entry points to its outcome, using
 * StandInClient's await, pay and followPayment. Each test calls profile first, then opens the
 * screen, picks a bank and submits. The result is one of three things: a dialed USSD code, a
 * Zarinpal browser intent answered for request 202, or a Mellat redirect replayed through
 * UriActivity and DialogActivity. Receipts are read from the latest dialog and stored results from
 * the topup table in G.database. Started intents, G fields and dialogs are shared across the whole
 * app, so the helpers drain queues and compare dialogs before they read anything.
 */
package com.brineno.app.charge.activity;

import static com.brineno.app.charge.StandInClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.charge.model.TopUpItem;
import com.brineno.app.res_1054.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * The toast text the screen shows when the phone does not suit the chosen operator, compared
     * as is.
     */
    static final String BAD_PHONE = "شماره تلفن جهت شارژ صحیح نیست.";
    /**
     * Nineteen zeros that appear verbatim inside both expected USSD strings.
     */
    static final String ZEROS = "0000000000000000000";

    /** Stands in for the phone's contacts: any contact Uri has id 7, whose one phone is below. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Phone queries under Phone.CONTENT_URI get name and number columns. Any other Uri gets a
         * one-row _ID cursor holding its last path segment, so the picked Uri ending in "7"
         * resolves to id "7".
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                // args[0] is read without a null check, so only phone queries that pass the
                // contact id as their first selection argument are answered; any other id gets an
                // empty cursor.
                if ("7".equals(args[0])) c.addRow(new Object[] {"رضا", "+98 935 765 4321"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {BaseColumns._ID});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Waits until G.giftCards is set, then saves a phone and an e-mail and marks the profile
     * saved. The phone decides the operator the screen opens on: 0912 gives MCI and 0935 gives MTN
     * in the tests below.
     */
    private static void profile(String phone) {
        StandInClient.waitUp();
        await(() -> G.giftCards != null);
        // commit writes synchronously, so the values are in place before any screen reads them.
        G.userInfoPrefs.edit().putString("phone", phone).putString("email", "a@b.cd").commit();
        G.setUserInfoSaved(true);
    }

    private static TopUpActivity open(Intent intent) {
        TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class, intent).setup().get();
        // Runs the work that setup() posted to the main looper. drain then forgets whatever the
        // start launched, so later peeks see only intents that the test itself caused.
        shadowOf(Looper.getMainLooper()).idle();
        drain(a);
        return a;
    }

    /** Started intents are kept in one queue for the whole app; forget those already dealt with. */
    private static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The loop before this line takes for-result intents until none is left; this line also
        // empties the queue of plain starts.
        shadowOf(a).clearNextStartedActivities();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Polls until a showing dialog other than before holds viewId. This tells a receipt
     * (TextrefId) from an error dialog (txtError), and passing an old dialog as before keeps that
     * dialog from matching.
     */
    private static Dialog awaitDialog(Dialog before, int viewId) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes the next for-result intent, which must be a call, and returns its Uri without the
     * scheme, that is, the code as dialed.
     */
    private static String dialed(TopUpActivity a) {
        IntentForResult call = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CALL, call.intent.getAction());
        return call.intent.getData().getSchemeSpecificPart();
    }

    /** Submits and returns the browser intent the screen starts (Zarinpal: for result 202). */
    private static Intent submitToBrowser(TopUpActivity a, int bank) {
        // Draining first means the awaits below can only be met by the intent that this submit
        // starts.
        drain(a);
        click(a, bank);
        click(a, R.id.ButtonSubmit);
        assertTrue(a.waitDialog.isShowing());
        // Zarinpal is the one bank opened for result. Its answer returns through receiveResult
        // with request code 202, while the other banks are plain starts whose outcome returns by
        // redirect.
        if (bank == R.id.BankZarinpal) {
            await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(202, r.requestCode);
            return r.intent;
        }
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The gateway's redirect opens UriActivity, which opens DialogActivity (twice, through G.launchIntent). */
    private static Dialog openRedirect(String location) {
        G.currentActivity = null; // the redirect may start the app afresh, before any screen resumed
        // The redirect arrives as an ACTION_VIEW intent, as a browser would deliver it. Each
        // DialogActivity is built from the intent the previous activity started, and the second
        // one shows the dialog that is returned.
        UriActivity u = Robolectric.buildActivity(UriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get();
        DialogActivity first = Robolectric.buildActivity(DialogActivity.class,
                shadowOf(u).getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(DialogActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The assertion fails the test when no row has this tran_id, for example when a receipt shows
     * a refId that was never stored.
     */
    private static String[] row(String tranId) {
        try (Cursor c = G.database.rawQuery("SELECT operator, amount, cell_phone, isOffline FROM topup WHERE tran_id = ?",
                new String[] {tranId})) {
            assertTrue("no row for " + tranId, c.moveToFirst());
            return new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    private static int rowCount() {
        try (Cursor c = G.database.rawQuery("SELECT id FROM topup", null)) {
            return c.getCount();
        }
    }

    @Test
    public void ussdFromDashboardDialsTheCodeForAContactsNumber() {
        profile("09351234567");
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Forgets the intents the dashboard started on its own, so that the next intent is the one
        // the click opens.
        shadowOf(dash).clearNextStartedActivities();
        click(dash, R.id.ChargeTopUp);
        TopUpActivity a = open(shadowOf(dash).getNextStartedActivity());
        assertEquals("MTN", a.operator);
        assertEquals(View.VISIBLE, a.amazingChargeLayout.getVisibility());

        // Registers Contacts under the contacts authority, so the screen's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(a, R.id.loadFromContacts);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked Uri resolves to id 7 and then to "+98 935 765 4321", which the screen must
        // turn into the 11-digit form checked next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("09357654321", a.phoneEdit.getText().toString());

        a.seekBar.setProgress(3);
        assertEquals("2,000", a.amountEdit.getText().toString());
        a.amazingChargeCheckBox.performClick();
        click(a, R.id.BankUSSD);
        click(a, R.id.ButtonSubmit);
        // The dial string ends with the picked phone and then 20000 for the 2,000 shown in the
        // field, so the dialed amount is ten times the displayed amount.
        assertEquals("*788*97*0010541210" + ZEROS + "09357654321*20000*1#", dialed(a));
    }

    @Test
    public void zarinpalPaymentIsVerifiedIntoReceiptAndRow() {
        profile("09121234567");
        TopUpActivity a = open(null);
        assertEquals("MCI", a.operator);
        // Progress 2 gives 5,000, which the receipt and the stored row must both show.
        a.seekBar.setProgress(2);
        Intent browser = submitToBrowser(a, R.id.BankZarinpal);
        assertFalse(a.waitDialog.isShowing());
        assertTrue(browser.getDataString().startsWith("https://api.example/pay/"));

        // Pays the order named by the last path segment of the pay Uri before the screen gets its
        // result, so the verification that follows can succeed.
        StandInClient.pay(browser.getData().getLastPathSegment());
        // RESULT_OK comes with no data, so the screen has to verify the order itself.
        shadowOf(a).receiveResult(browser, Activity.RESULT_OK, null);
        Dialog d = awaitDialog(a.waitDialog, R.id.TextrefId);
        assertFalse(a.waitDialog.isShowing());
        assertEquals("همراه اول", text(d, R.id.TextOperator));
        assertEquals("5,000", text(d, R.id.TextAmount));
        assertEquals("09121234567", text(d, R.id.TextPhone));
        // The receipt's refId is the row's tran_id; the final "0" is the stored isOffline.
        assertEquals("MCI,5000,09121234567,0", String.join(",", row(text(d, R.id.TextrefId))));
    }

    @Test
    public void mellatRedirectShowsAmazingReceiptAndStoresRow() {
        profile("09351234567");
        TopUpActivity a = open(null);
        // Ticking amazing on MTN stores the operator as "MTN!", as the row check at the end shows.
        a.amazingChargeCheckBox.performClick();
        a.amountEdit.setText("15000");
        // The typed "15000" is reformatted in place with a grouping comma.
        assertEquals("15,000", a.amountEdit.getText().toString());
        Intent browser = submitToBrowser(a, R.id.BankMellat);
        assertFalse(a.waitDialog.isShowing());

        StandInClient.pay(browser.getData().getLastPathSegment());
        String location = StandInClient.followPayment(browser.getDataString());
        assertTrue(location, location.startsWith("brinenopay://purchase/?data="));
        Dialog d = openRedirect(location);
        assertEquals("ایرانسل (شگفت انگیز)", text(d, R.id.TextOperator));
        assertEquals("15,000", text(d, R.id.TextAmount));
        assertEquals("MTN!,15000,09351234567,0", String.join(",", row(text(d, R.id.TextrefId))));
    }

    @Test
    public void wimaxServiceRowOpensTopUpForWimaxNumbersOnly() throws Exception {
        profile("09121234567");
        String services = new JSONObject(G.operatorServicesJson).getJSONObject("mtn")
                .getJSONObject("خدمات ایرانسل").toString();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class)
                .putExtra("values", services).putExtra("title", "خدمات ایرانسل").putExtra("operatorName", "mtn");
        ServiceDetailsActivity s = Robolectric.buildActivity(ServiceDetailsActivity.class, list).setup().get();
        int pos = 0;
        while (!((ChargeRequest) s.adapter.getItem(pos)).title.contains("خرید شارژ وایمکس")) pos++;
        s.adapter.getView(pos, null, s.servicesList).findViewById(R.id.layoutContent).performClick();

        // The row starts TopUpActivity through the application, so the intent is taken from the
        // application's shadow rather than from s.
        TopUpActivity a = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // In WiMax mode the operator buttons are hidden and the phone field is prefilled with
        // "094".
        assertEquals(View.GONE, a.operatorsLayout.getVisibility());
        assertEquals("094", a.phoneEdit.getText().toString());
        click(a, R.id.BankUSSD);
        a.phoneEdit.setText("09351234567");
        click(a, R.id.ButtonSubmit);
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());
        // The refused number starts no call.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        a.phoneEdit.setText("09401234567");
        click(a, R.id.ButtonSubmit);
        // A 094 number passes, and the screen's untouched default amount is dialed as 10000.
        assertEquals("*788*97*0010541230" + ZEROS + "09401234567*10000*1#", dialed(a));
    }

    @Test
    public void reportListsTopUpsNewestFirstAndOpensDetail() {
        profile("09121234567");
        ContentValues v = new ContentValues();
        v.put("status", "100");
        v.put("tran_id", "5001");
        v.put("operator", "MCI");
        v.put("amount", "1000");
        v.put("cell_phone", "09121234567");
        v.put("date", "1405/09/20 10:00");
        v.put("isOffline", "0");
        G.database.insert("topup", null, v);
        // v is reused, so the second row keeps status "100" and the same date, and changes only
        // the fields put again.
        v.put("tran_id", "5002");
        v.put("operator", "RTL!");
        v.put("amount", "5000");
        v.put("cell_phone", "09221234567");
        v.put("isOffline", "1");
        G.database.insert("topup", null, v);

        ReportsActivity r = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        click(r, R.id.ReportChargeTopUp);
        ListTopUpActivity l = Robolectric.buildActivity(ListTopUpActivity.class,
                shadowOf(r).getNextStartedActivity()).setup().get();
        ListView lv = l.listView;
        // Both rows share one date, so listing 5002 first cannot come from the date; the later
        // insert comes first.
        assertEquals("5002", ((TopUpItem) lv.getAdapter().getItem(0)).tranId);
        assertEquals("5001", ((TopUpItem) lv.getAdapter().getItem(1)).tranId);

        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("09221234567", ((TextView) first.findViewById(R.id.TextPhone)).getText().toString());
        first.findViewById(R.id.ButtonRoot).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("رایتل (شورانگیز)", text(d, R.id.TextOperator));
        assertEquals("5,000", text(d, R.id.TextAmount));
        assertEquals("5002", text(d, R.id.TextrefId));
        // isOffline "1" shows as the offline string, and "RTL!" shows with its own amazing label.
        assertEquals(G.appContext.getString(R.string.offline), text(d, R.id.txtType));
    }

    @Test
    public void badNumberAmountOutOfRangeAndRtlAmazingAmountAreRefused() {
        profile("09121234567");
        TopUpActivity a = open(null);
        click(a, R.id.BankUSSD);
        a.phoneEdit.setText("09351234567");
        click(a, R.id.ButtonSubmit);
        assertEquals(BAD_PHONE, ShadowToast.getTextOfLatestToast());

        // MTN makes the 0935 phone valid, so the 60000 amount alone triggers the chargeLimitTopUp
        // toast.
        click(a, R.id.ButtonMTN);
        a.phoneEdit.setText("09351234567");
        a.amountEdit.setText("60000");
        click(a, R.id.ButtonSubmit);
        assertEquals(a.getString(R.string.chargeLimitTopUp), ShadowToast.getTextOfLatestToast());

        click(a, R.id.ButtonRTL);
        a.phoneEdit.setText("09221234567");
        a.amazingChargeCheckBox.performClick();
        // RTL amazing at progress 1 is refused in an rtl_message dialog rather than a toast, and
        // no intent is started.
        a.seekBar.setProgress(1);
        click(a, R.id.ButtonSubmit);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.rtl_message), text(d, R.id.txtError));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void unpaidOrderAndFailedVerifyEndInErrorDialogsWithoutRows() {
        profile("09121234567");
        // Counted first, so the check at the end compares against what was already stored.
        int rows = rowCount();
        TopUpActivity a = open(null);
        Intent browser = submitToBrowser(a, R.id.BankMellat);
        // The Mellat order is never paid, so the redirect carries a failed document and the dialog
        // shows NOT_PAID.
        Dialog unpaid = openRedirect(StandInClient.followPayment(browser.getDataString()));
        assertEquals(StandInClient.NOT_PAID, text(unpaid, R.id.txtError));

        browser = submitToBrowser(a, R.id.BankZarinpal);
        shadowOf(a).receiveResult(browser, Activity.RESULT_OK, null);
        // unpaid is passed as before, so the earlier error dialog cannot satisfy the wait.
        Dialog failed = awaitDialog(unpaid, R.id.txtError);
        assertNotSame(a.waitDialog, failed);
        assertEquals(StandInClient.NOT_PAID, text(failed, R.id.txtError));
        assertFalse(a.waitDialog.isShowing());
        // Neither failure may add a row.
        assertEquals(rows, rowCount());
    }
}
