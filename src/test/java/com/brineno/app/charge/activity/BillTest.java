/*
 * Robolectric tests for the bill screen. They cover mod-11 check digits on bill and payment ids,
 * the switch to car-fine mode, USSD payment, a gateway that returns as an activity result, one
 * that returns by browser redirect, the mobile-bill inquiry and the report. Helpers build valid id
 * pairs by the same digit rule the screen enforces and open BillActivity from the dashboard as a
 * user would. Starts and dialogs appear only after the app's request threads post back, so every
 * check waits through StandInClient.await. A paid bill is checked on both the receipt and its bill
 * row.
 */
package com.brineno.app.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.StandInClient;
import com.brineno.app.charge.network.InquiryDialog;
import com.brineno.app.res_1054.R;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bills (issue 9): ids and check digits, car fine mode, USSD / Zarinpal / Mellat payment, mobile-bill inquiry, report. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Unseeded, so each run draws new ids.
     */
    static final Random RND = new Random();

    @Before
    public void setUp() {
        StandInClient.waitUp();
        // Waits for the startup request that fills G.giftCards.
        StandInClient.await(() -> G.giftCards != null);
        PinTest.profile("09121234567", "a@b.cd");
        // Clears the default phone kept in InquiryDialog's static state.
        InquiryDialog.setDefaultPhone(null);
    }

    /** The check digit: weights 2..7 from the right, every digit weighed. */
    static int chk(String s) {
        // The weight starts at 2 on the rightmost digit. Example "45": 5*2 + 4*3 = 22.
        int sum = 0, w = 2;
        for (int i = s.length() - 1; i >= 0; i--) {
            sum += (s.charAt(i) - '0') * w;
            // Weights cycle 2,3,4,5,6,7, then back to 2.
            w = w == 7 ? 2 : w + 1;
        }
        int r = sum % 11;
        // Remainders 0 and 1 both give 0, so the digit is always 0..9; "45" gives 22 % 11 = 0,
        // hence 0, and "7" gives 14 % 11 = 3, hence 8.
        return r <= 1 ? 0 : 11 - r;
    }

    /** A fresh valid pair: a 12-digit bill id of the type, a 9-digit payment id for amount * 100 Toman. */
    static String[] ids(int type, int amount) {
        // A first digit of 1..9, nine random digits, then the type digit: 11 digits, which the
        // check digit makes 12.
        String body = (1 + RND.nextInt(9)) + String.format("%09d", RND.nextInt(1_000_000_000)) + type;
        String bill = body + chk(body);
        // The amount, then three random digits: amount 1234 with 056 gives 1234056.
        String pay = amount + String.format("%03d", RND.nextInt(1000));
        // The payment's own check digit covers only the amount and random digits.
        pay += chk(pay);
        // long + String concatenates, so the joint digit covers the bill id's digits followed by
        // the payment so far; the bill never starts with 0, so parseLong loses no digit.
        pay += chk(Long.parseLong(bill) + pay);
        return new String[]{bill, pay};
    }

    static String pad13(String s) {
        // %13s pads with spaces, which become zeros: "123" becomes "0000000000123".
        return String.format("%13s", s).replace(' ', '0');
    }

    /** The dashboard's bill card, as the user opens it. */
    static ActivityController<BillActivity> open() {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The bill card is clicked on a real dashboard, so the intent BillActivity gets is the
        // app's own.
        dash.findViewById(R.id.PayBill).performClick();
        Intent intent = awaitStarted().intent;
        assertEquals(BillActivity.class.getName(), intent.getComponent().getClassName());
        // Returning the controller lets a test fetch the current activity again after the screen
        // changes mode.
        return Robolectric.buildActivity(BillActivity.class, intent).setup();
    }

    static void type(BillActivity a, String[] ids) {
        a.billIdInput.setText(ids[0]);
        a.paymentIdInput.setText(ids[1]);
    }

    static void submit(BillActivity a, int bank) {
        // The gateway is selected before submit is pressed.
        a.findViewById(bank).performClick();
        a.findViewById(R.id.ButtonSubmit).performClick();
    }

    static int resId(View v) {
        // The drawable resource a view's background came from; it tells the red, green and white
        // input states apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The next screen the app starts; Robolectric logs each start in two lists, so take it from both. */
    static IntentForResult awaitStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Every start is logged in both lists; draining only one would leave a stale entry for a
        // later call.
        StandInClient.await(() -> app.peekNextStartedActivityForResult() != null);
        app.getNextStartedActivity();
        return app.getNextStartedActivityForResult();
    }

    /** The latest shown dialog holding the view id. */
    static Dialog awaitDialog(int viewId) {
        StandInClient.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and hold the id, so an older dialog still registered as
            // latest does not end the wait.
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The gateway's redirect, as the browser hands it to the app: UriActivity, then DialogActivity. */
    static Dialog returnFromGateway(String location) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The Location URL is opened as ACTION_VIEW on UriActivity, as the browser's link would
        // open it.
        Robolectric.buildActivity(UriActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup();
        // Each pending DialogActivity start is built in turn; the last dialog shown is the receipt
        // or the error.
        while (app.peekNextStartedActivityForResult() != null) {
            Intent next = awaitStarted().intent;
            assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(DialogActivity.class, next).setup();
        }
        return ShadowDialog.getLatestDialog();
    }

    static boolean hasRow(String billId) {
        // A count above zero means a row exists; failed payments must give zero.
        return DatabaseUtils.queryNumEntries(G.database, "bill", "bill_id = ?", new String[]{billId}) > 0;
    }

    static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    /**
     * The amount must match on the receipt and in bill_amount; ids(3, 4321) gives 432100.
     */
    static void assertReceiptAndRow(Dialog receipt, String[] ids, String amount, int picture) {
        assertEquals(ids[0], text(receipt, R.id.TextBillID));
        assertEquals(ids[1], text(receipt, R.id.TextPaymentID));
        assertEquals(amount, text(receipt, R.id.TextAmount));
        assertEquals(picture, resId(receipt.findViewById(R.id.ImageBill)));
        Cursor c = G.database.rawQuery("SELECT * FROM bill WHERE bill_id = ?", new String[]{ids[0]});
        assertTrue(c.moveToFirst());
        assertEquals(ids[1], col(c, "payment_id"));
        assertEquals(amount, col(c, "bill_amount"));
        // tran_id must equal the receipt's ref id and consist of digits only.
        assertEquals(text(receipt, R.id.TextRefId), col(c, "tran_id"));
        assertTrue(col(c, "tran_id").matches("\\d+"));
        c.close();
    }

    @Test
    public void scannedIdsShowTheAmountAndTheBillPicture() {
        BillActivity a = open().get();
        String[] ids = ids(2, 1234);
        a.findViewById(R.id.ButtonScann).performClick();
        IntentForResult scan = awaitStarted();
        // The scan button starts the barcode scanner's SCAN action.
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan returns one string: both ids, each padded to 13 digits.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", pad13(ids[0]) + pad13(ids[1])));
        assertEquals(ids[0], a.billIdInput.getText().toString());
        assertEquals(ids[1], a.paymentIdInput.getText().toString());
        assertEquals(R.drawable.edit_text_green, resId(a.billIdInput));
        assertEquals(R.drawable.edit_text_green, resId(a.paymentIdInput));
        assertEquals(View.VISIBLE, a.infoLayout.getVisibility());
        // The amount is the payment's digits before its last five, times 100: 1234 becomes
        // 123,400.
        assertEquals("123,400", a.amountView.getText().toString());
        // Bill type 2 selects the bill2 picture.
        assertEquals(R.drawable.bill2, resId(a.billTypeImage));
    }

    @Test
    public void checkDigitRuleOnValidAndInvalidIds() {
        BillActivity a = open().get();
        // weights 2..7 from the right, every digit weighed
        assertTrue(a.verifyCheckDigit("123", 6));      // 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5 -> 6
        assertTrue(a.verifyCheckDigit("9123", 5));     // the first digit counts: 16 + 9*5 = 61, 61 % 11 = 6 -> 5
        assertFalse(a.verifyCheckDigit("9123", 6));
        assertTrue(a.verifyCheckDigit("6", 0));        // 12 % 11 = 1 -> 0
        assertTrue(a.verifyCheckDigit("911111111", 9)); // weights 2..7,2,3,4: 68 % 11 = 2 -> 9

        String[] ids = ids(1, 5000);
        String bill = ids[0], pay = ids[1];
        // Sets the last bill digit to its check digit plus one, mod 10, so it is always wrong; a
        // check digit of 9 becomes 0.
        String badBill = bill.substring(0, 11) + (chk(bill.substring(0, 11)) + 1) % 10;
        a.billIdInput.setText(badBill);
        assertEquals(R.drawable.edit_text_red, resId(a.billIdInput));
        a.billIdInput.setText(bill);
        assertEquals(R.drawable.edit_text_green, resId(a.billIdInput));
        // Bumps the payment's own check digit at index 7; ids(1, 5000) gives 9 digits, so index 8
        // is the joint digit.
        String badPay = pay.substring(0, 7) + (pay.charAt(7) - '0' + 1) % 10 + pay.charAt(8);
        a.paymentIdInput.setText(badPay);
        assertEquals(R.drawable.edit_text_red, resId(a.paymentIdInput));
        // The info panel stays hidden while either id is invalid.
        assertEquals(View.GONE, a.infoLayout.getVisibility());
        // both ids pass their own digit, but the joint digit does not match
        String unmatched = pay.substring(0, 8) + (pay.charAt(8) - '0' + 1) % 10;
        // Only the joint digit at index 8 is wrong, so the payment field alone still shows green.
        a.paymentIdInput.setText(unmatched);
        assertEquals(R.drawable.edit_text_green, resId(a.paymentIdInput));
        assertEquals(View.GONE, a.infoLayout.getVisibility());
        a.findViewById(R.id.ButtonSubmit).performClick();
        // Submit refuses with a toast rather than starting a payment.
        assertEquals(a.getString(R.string.not_valid_pay_and_bill_number), ShadowToast.getTextOfLatestToast());
        a.paymentIdInput.setText(pay);
        assertEquals(View.VISIBLE, a.infoLayout.getVisibility());
        // 5000 × 100 becomes 500,000.
        assertEquals("500,000", a.amountView.getText().toString());

        // a bill whose check digits all change if its first digit is skipped
        a.billIdInput.setText("7731045210111");
        // In 64040302 the digits before the last five are 640, so 640 × 100 gives 64,000.
        a.paymentIdInput.setText("64040302");
        assertEquals(R.drawable.edit_text_green, resId(a.billIdInput));
        assertEquals(R.drawable.edit_text_green, resId(a.paymentIdInput));
        assertEquals("64,000", a.amountView.getText().toString());
        // ids cleared in one edit are no longer ready
        a.billIdInput.setText("");
        a.paymentIdInput.setText("");
        // Clearing both ids drops both ready flags, and the backgrounds return to the neutral
        // white.
        assertFalse(a.billIdReady || a.paymentIdReady);
        assertEquals(R.drawable.edit_text_white, resId(a.billIdInput));
        assertEquals(R.drawable.edit_text_white, resId(a.paymentIdInput));
    }

    @Test
    public void carFineButtonAndBillType9SwitchToFineMode() {
        ActivityController<BillActivity> c = open();
        // The fine button switches mode; idling lets any rebuild finish before c.get().
        c.get().findViewById(R.id.btnPayCarFine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BillActivity fine = c.get();
        // logoText is a static on BaseActionBarActivity that holds the title view.
        assertEquals(fine.getString(R.string.pay_car_fine), BaseActionBarActivity.logoText.getText().toString());
        // Fine mode hides the inquiry button and shows the raahvar section.
        assertEquals(View.GONE, fine.inquiryButton.getVisibility());
        assertEquals(View.VISIBLE, fine.raahvarLayout.getVisibility());

        ActivityController<BillActivity> c2 = open();
        BillActivity b = c2.get();
        // Type-9 ids typed into an ordinary bill screen make it reopen in fine mode.
        String[] ids = ids(9, 2500);
        type(b, ids);
        shadowOf(Looper.getMainLooper()).idle();
        BillActivity fine2 = c2.get();
        // A different instance shows the screen was rebuilt, carrying the activity_name extra and
        // both ids.
        assertTrue(fine2 != b);
        assertEquals(fine2.getString(R.string.pay_car_fine), fine2.getIntent().getStringExtra("activity_name"));
        assertEquals(View.VISIBLE, fine2.raahvarLayout.getVisibility());
        assertEquals(ids[0], fine2.billIdInput.getText().toString());
        assertEquals(ids[1], fine2.paymentIdInput.getText().toString());
        assertEquals(View.VISIBLE, fine2.infoLayout.getVisibility());
        assertEquals(R.drawable.bill9, resId(fine2.billTypeImage));
    }

    @Test
    public void ussdDialsTheBillCode() {
        BillActivity a = open().get();
        String[] ids = ids(1, 2345);
        type(a, ids);
        submit(a, R.id.BankUSSD);
        IntentForResult call = awaitStarted();
        // USSD payment starts a CALL intent rather than a browser.
        assertEquals("android.intent.action.CALL", call.intent.getAction());
        // The dial string holds both ids padded to 13, then the amount times 1000: 2345 becomes
        // 2345000.
        assertEquals("*788*97*0010543000" + pad13(ids[0]) + pad13(ids[1]) + "0000*2345000*1#",
                call.intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void zarinpalPaymentIsVerifiedIntoTheReceiptAndARow() {
        BillActivity a = open().get();
        String[] ids = ids(3, 4321);
        type(a, ids);
        submit(a, R.id.BankZarinpal);
        IntentForResult browser = awaitStarted();
        // Request code 201 routes the browser's return to the activity result.
        assertEquals(201, browser.requestCode);
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        // The order hash is the payment URL's last path segment.
        StandInClient.pay(browser.intent.getData().getLastPathSegment());
        // RESULT_OK starts the verify on a request thread, and awaitDialog waits for its receipt.
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_OK, null);
        Dialog receipt = awaitDialog(R.id.TextRefId);
        assertFalse(a.waitDialog.isShowing());
        // Amount 4321 is stored and shown as 432100, with the type-3 picture.
        assertReceiptAndRow(receipt, ids, "432100", R.drawable.bill3);
    }

    @Test
    public void zarinpalCancelledOrFailedVerifyClosesTheWaitDialog() {
        BillActivity a = open().get();
        String[] ids = ids(2, 3000);
        type(a, ids);
        submit(a, R.id.BankZarinpal);
        IntentForResult browser = awaitStarted();
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        // Returning cancelled gives this toast.
        assertEquals(a.getString(R.string.pay_not_complete), ShadowToast.getTextOfLatestToast());
        // not paid at the gateway: the verify answers Failed
        shadowOf(a).receiveResult(browser.intent, Activity.RESULT_OK, null);
        // The same intent returned with OK but without payment gets the server's not-paid answer.
        assertEquals(StandInClient.NOT_PAID, text(awaitDialog(R.id.txtError), R.id.txtError));
        assertFalse(a.waitDialog.isShowing());
        // Nothing is saved for the unpaid bill.
        assertFalse(hasRow(ids[0]));
        // a verify that gets no answer at all closes the wait dialog too
        StandInClient.verifyWithNoAnswer(a, browser.intent, () -> a.waitDialog);
    }

    @Test
    public void mellatPaymentReturnsThroughTheGatewayRedirect() {
        BillActivity a = open().get();
        String[] ids = ids(4, 1500);
        type(a, ids);
        submit(a, R.id.BankMellat);
        Intent browser = awaitStarted().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // No wait dialog stays up while the browser holds the payment page.
        assertFalse(a.waitDialog.isShowing());
        String url = browser.getDataString();
        StandInClient.pay(Uri.parse(url).getLastPathSegment());
        // Pay, follow the page to its redirect, then replay the redirect as the app's link.
        Dialog receipt = returnFromGateway(StandInClient.followPayment(url));
        assertNotNull(receipt.findViewById(R.id.TextRefId));
        assertReceiptAndRow(receipt, ids, "150000", R.drawable.bill4);
    }

    @Test
    public void unpaidOrderShowsTheGatewayErrorAndSavesNoRow() {
        BillActivity a = open().get();
        String[] ids = ids(6, 1200);
        type(a, ids);
        submit(a, R.id.BankMellat);
        // Following the page without paying yields an error redirect.
        String location = StandInClient.followPayment(awaitStarted().intent.getDataString());
        Dialog error = returnFromGateway(location);
        assertNotNull(error.findViewById(R.id.txtError));
        assertEquals(StandInClient.NOT_PAID, text(error, R.id.txtError));
        // The failed order saves no bill row.
        assertFalse(hasRow(ids[0]));
    }

    @Test
    public void mobileBillInquiryOpensTheBillScreenReadyToPay() {
        BillActivity a = open().get();
        a.findViewById(R.id.btnInquiry).performClick();
        Dialog inquiry = ShadowDialog.getLatestDialog();
        // A random 0912 number for each run.
        String phone = "0912" + String.format("%07d", RND.nextInt(10_000_000));
        ((EditText) inquiry.findViewById(R.id.edtPhoneNumber)).setText(phone);
        ((RadioButton) inquiry.findViewById(R.id.radioEndPeriod)).setChecked(true);
        // A valid inquiry closes the dialog and starts a new BillActivity filled with ids from the
        // server.
        inquiry.findViewById(R.id.btnInquiry).performClick();
        Intent next = awaitStarted().intent;
        assertEquals(BillActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(inquiry.isShowing());
        BillActivity b = Robolectric.buildActivity(BillActivity.class, next).setup().get();
        String bill = b.billIdInput.getText().toString(), pay = b.paymentIdInput.getText().toString();
        // The bill id may be 10 to 13 digits; the payment id must be 9.
        assertTrue(bill.matches("\\d{10,13}") && pay.matches("\\d{9}"));
        assertEquals(View.VISIBLE, b.infoLayout.getVisibility());
        // Inquiry results show the type-5 picture.
        assertEquals(R.drawable.bill5, resId(b.billTypeImage));
        submit(b, R.id.BankZarinpal);
        IntentForResult browser = awaitStarted();
        assertEquals(201, browser.requestCode);
        // The gateway URL must lie under api.example/pay/.
        assertTrue(browser.intent.getDataString().startsWith("https://api.example/pay/"));
    }

    @Test
    public void inquiryRefusesANonMciNumber() {
        BillActivity a = open().get();
        a.findViewById(R.id.btnInquiry).performClick();
        Dialog inquiry = ShadowDialog.getLatestDialog();
        ((EditText) inquiry.findViewById(R.id.edtPhoneNumber)).setText("09351234567");
        // A 0935 number is refused with a toast.
        inquiry.findViewById(R.id.btnInquiry).performClick();
        assertEquals("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0645\u0631\u0628\u0648\u0637 \u0628\u0647 \u062e\u0637 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.",
                ShadowToast.getTextOfLatestToast());   // "the number is not an MCI line"
        assertTrue(inquiry.isShowing());
        // The inquiry dialog stays open, and no other dialog has opened.
        assertTrue(ShadowDialog.getLatestDialog() == inquiry);
    }

    @Test
    public void reportListsRowsAndARowOpensItsDialog() {
        String[] ids = ids(2, 500);
        ContentValues v = new ContentValues();
        // The row is inserted directly with status 100 and isOffline 0.
        v.put("status", "100");
        v.put("tran_id", "123456789012");
        v.put("ref_id", "123456789012");
        v.put("bill_type", "2");
        v.put("bill_amount", "50000");
        v.put("bill_id", ids[0]);
        v.put("payment_id", ids[1]);
        v.put("date", "1405/09/24 10:30");
        v.put("isOffline", "0");
        // The stored 50000 is expected to show as 50,000 in the dialog.
        G.database.insert("bill", null, v);
        ListBillActivity list = Robolectric.buildActivity(ListBillActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.ListView);
        assertEquals(View.VISIBLE, lv.getVisibility());
        // getView builds the first row without needing a layout pass.
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals(ids[0], ((TextView) item.findViewById(R.id.TextBillID)).getText().toString());
        // Clicking the row opens its detail dialog, which repeats the ids, the amount, the ref id
        // and the type-2 picture.
        item.findViewById(R.id.ButtonRoot).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(ids[0], text(d, R.id.TextBillID));
        assertEquals(ids[1], text(d, R.id.TextPaymentID));
        assertEquals("50,000", text(d, R.id.TextAmount));
        assertEquals("123456789012", text(d, R.id.TextRefId));
        assertEquals(R.drawable.bill2, resId(d.findViewById(R.id.ImageBill)));
    }
}
