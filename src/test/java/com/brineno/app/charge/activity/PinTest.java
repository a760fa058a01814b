/*
 * Tests buying a PIN. pinScreen picks an operator, an amount and a gateway, and browse submits and
 * captures the browser intent for the payment page. The result then returns either through
 * onActivityResult (payAndVerify) or through a redirect into UriActivity that starts
 * DialogActivity (redirect). checkReceipt checks the shown code, the clipboard, the call button
 * and the stored pin row. Other tests cover profile checks, a cancelled or unpaid order, storage
 * placement with a mounted card and the report list that insertPinRows feeds.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void setUp() {
        // Every test starts with a valid saved phone and email; the profile test overwrites them
        // case by case.
        StandInClient.waitUp();
        profile("09121234567", "a@b.cd");
    }

    static void profile(String phone, String email) {
        // commit writes synchronously, so the values are in place before the saved flag is set and
        // before any screen is built.
        G.userInfoPrefs.edit().putString("phone", phone).putString("email", email).commit();
        G.setUserInfoSaved(true);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Clicks submit and waits for the browser the screen opens for its payment page. */
    static ShadowActivity.IntentForResult browse(Activity a, int submitId) {
        // The while loop below drains earlier for-result starts, together with their entries in
        // the plain started queue, so the start captured after the click belongs to this click.
        ShadowActivity s = shadowOf(a);
        while (s.getNextStartedActivityForResult() != null) s.getNextStartedActivity();
        a.findViewById(submitId).performClick();
        // The browser start may come after the click returns, so the test waits until one is
        // queued.
        StandInClient.await(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        // The same start also sits in the plain started queue, and popping it there keeps later
        // reads from seeing it.
        assertEquals(r.intent, s.getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, r.intent.getAction());
        // The start must be a VIEW of the payment page; hash() takes its last path segment as the
        // order key.
        assertTrue(r.intent.getDataString().startsWith("https://api.example/pay/"));
        return r;
    }

    static String hash(ShadowActivity.IntentForResult browser) {
        return browser.intent.getData().getLastPathSegment();
    }

    /** Zarinpal: pays, hands RESULT_OK back and waits for the receipt the verify brings. */
    static Dialog payAndVerify(Activity a, ShadowActivity.IntentForResult browser) {
        // The browser must have been started with request code 200, and the same intent is handed
        // back to receiveResult.
        assertEquals(200, browser.requestCode);
        // The order is marked paid before RESULT_OK is returned, and the wait ends once the latest
        // dialog has a TextRefId view.
        StandInClient.pay(hash(browser));
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_OK, null);
        StandInClient.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.TextRefId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Other gateways: plays the gateway's redirect into UriActivity and returns the DialogActivity showing its dialog. */
    static DialogActivity redirect(ShadowActivity.IntentForResult browser) {
        // followPayment returns the redirect location, which becomes the VIEW intent UriActivity
        // is built with.
        String location = StandInClient.followPayment(browser.intent.getDataString());
        Activity uri = Robolectric.buildActivity(UriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get();
        // UriActivity may lead through several DialogActivity starts; each one is built and its
        // own next start followed, and the last one built is returned.
        Intent next = shadowOf(uri).getNextStartedActivity();
        DialogActivity d = null;
        while (next != null && DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            d = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
            next = shadowOf(d).getNextStartedActivity();
        }
        assertTrue(d.currentDialog.isShowing());
        return d;
    }

    /**
     * Looks up the stored row by the reference shown in TextRefId; the cursor is left open on that
     * row, and the caller closes it.
     */
    static Cursor row(Dialog receipt) {
        Cursor c = G.database.rawQuery("SELECT pin_product_kind, pin, serial FROM pin WHERE tran_id = ?",
                new String[]{text(receipt, R.id.TextRefId)});
        assertTrue(c.moveToFirst());
        return c;
    }

    static PinActivity pinScreen(int gateway) {
        // Builds PinActivity, picks the operator, sets the amount and the gateway, and leaves
        // submit to the caller.
        PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
        a.findViewById(R.id.ButtonMTN).performClick();
        // Seek position 3 must read 10,000 in both the amount text and the tooltip, the amount
        // checkReceipt's kind string expects.
        a.amountSeekBar.setProgress(3);
        assertEquals("10,000", a.amountText.getText().toString());
        assertEquals("10,000", a.seekBarTooltip.getText().toString());
        a.findViewById(gateway).performClick();
        return a;
    }

    /** The MTN 10,000 PIN receipt: code copied with its toast, the call button dials it, and its row. */
    static void checkReceipt(Dialog d, Activity caller) {
        String code = text(d, R.id.TextPin);
        // The code must be *141*, then 16 digits, then #, for example *141*1234567890123456#.
        assertTrue(code, code.matches("\\*141\\*\\d{16}#"));
        // The code is copied without any click: the latest toast and the clipboard's first item
        // must already hold it.
        assertEquals(G.appContext.getString(R.string.charge_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) G.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The call starts on the caller, the PinActivity or DialogActivity that shows the dialog.
        d.findViewById(R.id.ButtonCall).performClick();
        Intent call = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(code, call.getData().getSchemeSpecificPart());
        try (Cursor c = row(d)) {
            assertEquals("CC-MTN-10000", c.getString(0));
            // The pin is stored without prefix or suffix, so *141* + pin + # must rebuild the
            // shown code.
            assertEquals(code, "*141*" + c.getString(1) + "#");
            assertEquals(text(d, R.id.TextSerial), c.getString(2));
        }
    }

    @Test
    public void zarinpalVerifiesAndShowsTheReceipt() {
        PinActivity a = pinScreen(R.id.BankZarinpal);
        Dialog receipt = payAndVerify(a, browse(a, R.id.ButtonSubmit));
        // The wait dialog must be hidden once the receipt is up.
        assertFalse(a.waitDialog.isShowing());
        checkReceipt(receipt, a);
    }

    @Test
    public void mellatReturnsThroughTheRedirect() {
        PinActivity a = pinScreen(R.id.BankMellat);
        ShadowActivity.IntentForResult browser = browse(a, R.id.ButtonSubmit);
        // This gateway gets no result callback: the order is paid first, then redirect replays the
        // return into UriActivity.
        StandInClient.pay(hash(browser));
        DialogActivity d = redirect(browser);
        checkReceipt(d.currentDialog, d);
    }

    @Test
    public void ussdDialsThePaymentCode() {
        // This gateway opens no browser; submit starts a call whose code is checked only by its
        // fixed prefix and suffix.
        PinActivity a = pinScreen(R.id.BankUSSD);
        a.findViewById(R.id.ButtonSubmit).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        String ussd = call.getData().getSchemeSpecificPart();
        assertTrue(ussd, ussd.startsWith("*788*97*0010542200") && ussd.endsWith("*100000*1#"));
    }

    @Test
    public void refusesAMissingOrWrongProfile() {
        // Each case holds phone, email and the name of the string expected in the toast: a null
        // phone, an empty phone, a phone starting 08, and an email with no dot after the @.
        String[][] cases = {{null, "a@b.cd", "give_number_for_support"}, {"", "a@b.cd", "give_number_for_support"},
                {"08121234567", "a@b.cd", "not_valid_phone_number"}, {"09121234567", "a@b", "enter_email_for_support"}};
        for (String[] c : cases) {
            profile(c[0], c[1]);
            PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
            a.findViewById(R.id.BankZarinpal).performClick();
            a.findViewById(R.id.ButtonSubmit).performClick();
            // The string name is resolved to its resource id at run time, so the table holds names
            // instead of ids.
            int id = G.resources.getIdentifier(c[2], "string", G.appContext.getPackageName());
            assertEquals(G.appContext.getString(id), ShadowToast.getTextOfLatestToast());
            // A null waitDialog shows the screen stopped before ever creating one.
            assertEquals(null, a.waitDialog);
        }
    }

    @Test
    public void unpaidOrderAndFailedVerifyCloseTheWaitDialog() {
        PinActivity a = pinScreen(R.id.BankZarinpal);
        ShadowActivity.IntentForResult browser = browse(a, R.id.ButtonSubmit);
        // RESULT_CANCELED only toasts pay_not_complete.
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(G.appContext.getString(R.string.pay_not_complete), ShadowToast.getTextOfLatestToast());
        // not paid: the verify answers Failed and its message shows
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_OK, null);
        // Here RESULT_OK comes without a payment: the wait dialog shows while the verify runs,
        // then a txtError dialog carrying NOT_PAID replaces it.
        assertTrue(a.waitDialog.isShowing());
        StandInClient.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtError) != null);
        assertFalse(a.waitDialog.isShowing());
        assertEquals(StandInClient.NOT_PAID, text(ShadowDialog.getLatestDialog(), R.id.txtError));
        // A failed verify must leave the pin table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(G.database, "pin"));
        // a transport failure of the verify reaches its error callback
        StandInClient.verifyWithNoAnswer(a, browser.intent, () -> a.waitDialog);
    }

    @Test
    public void pinsAreStoredInTheAppsOwnStorageWhenACardIsMounted() {
        // External storage is marked mounted, then the application's onCreate runs again so its
        // paths are chosen under that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((G) RuntimeEnvironment.getApplication()).onCreate();   // the start on a device with a card
        // storageDir must lie under the external storage path, while the database path must not.
        assertTrue(G.storageDir.startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertFalse(G.database.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
    }

    @Test
    public void reportListsPinsAndDialsTheirCode() {
        // Two rows of different kinds are stored, and the list must show only one of them.
        insertPinRows("CC-MCI-2000", "x", "2000", "99887766", "GC-iTunes-10");
        ListPinActivity a = Robolectric.buildActivity(ListPinActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ListView);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("1234567890123456", ((TextView) item.findViewById(R.id.TextPin)).getText().toString());
        item.findViewById(R.id.ButtonRoot).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's code is the stored pin wrapped as *140*#pin#, and the same text is copied
        // to the clipboard and dialed.
        assertEquals("*140*#1234567890123456#", text(d, R.id.TextPin));
        assertEquals("99887766", text(d, R.id.TextSerial));
        ClipboardManager cm = (ClipboardManager) G.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("*140*#1234567890123456#", cm.getPrimaryClip().getItemAt(0).getText().toString());
        d.findViewById(R.id.ButtonCall).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*140*#1234567890123456#", call.getData().getSchemeSpecificPart());
    }

    /** Stores a pin-table row of the given kind, as a receipt does, and one of another kind. */
    static void insertPinRows(String kind, String name, String amount, String serial, String otherKind) {
        // One ContentValues is reused; the second insert changes only pin_product_kind, so both
        // rows share tran_id, pin and serial.
        ContentValues v = new ContentValues();
        v.put("status", "100");
        v.put("tran_id", "123456789012");
        v.put("pin_product_kind", kind);
        v.put("pin_product_name", name);
        v.put("unit_amount", amount);
        v.put("count", "1");
        v.put("pin", "1234567890123456");
        v.put("serial", serial);
        v.put("date", "1403/05/01 10:00");
        v.put("isOffline", "0");
        G.database.insert("pin", null, v);
        v.put("pin_product_kind", otherKind);
        G.database.insert("pin", null, v);
    }
}
