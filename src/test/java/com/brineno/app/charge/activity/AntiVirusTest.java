/*
 * Robolectric tests for buying and listing licences. details() walks from the brand grid to the
 * details screen, picks the second spinner entry and a gateway, and the tests then finish payment
 * either through the activity result or through the browser redirect. The payment steps use
 * helpers shared from PinTest and GiftCardTest. A successful purchase must leave a pin row whose
 * kind, key and serial match the receipt, while a failed one must leave the table empty.
 */
package com.brineno.app.charge.activity;

import static com.brineno.app.charge.activity.PinTest.browse;
import static com.brineno.app.charge.activity.PinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusTest {

    @Before
    public void setUp() {
        StandInClient.waitUp();
        // G.antivirusProducts is filled by a background request, so the screens are only built
        // once it is set.
        StandInClient.await(() -> G.antivirusProducts != null);
        // Stores the phone and e-mail profile through PinTest's helper.
        PinTest.profile("09121234567", "a@b.cd");
    }

    /** Opens the brand's tile, picks the three-user licence and the gateway. */
    static AntiVirusDetailsActivity details(int tile, int gateway, String price) {
        AntiVirusActivity a = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        // Four brand tiles are shown and the third row is hidden, so the tile ids the tests click
        // are fixed.
        for (int b : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4})
            assertEquals(View.VISIBLE, a.findViewById(b).getVisibility());
        assertEquals(View.GONE, a.layoutRow3.getVisibility());
        a.findViewById(tile).performClick();
        // The click only records a start; the details screen is then built by hand from that
        // intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AntiVirusDetailsActivity.class.getName(), next.getComponent().getClassName());
        AntiVirusDetailsActivity d = Robolectric.buildActivity(AntiVirusDetailsActivity.class, next).setup().get();
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
        // The idle call lets work that follows the spinner selection finish before the price is
        // read.
        GiftCardTest.idle(100);
        // Prices are compared as displayed, grouped by thousands, for example 725,000.
        assertEquals(price, ((TextView) d.findViewById(R.id.txtAmount)).getText().toString());
        // This only selects the gateway; the tests press submit later through browse().
        d.findViewById(gateway).performClick();
        return d;
    }

    /** The licence receipt: key and serial, and the `pin` row holding them. */
    static void checkReceipt(Dialog d, String kind) {
        String key = text(d, R.id.TextPin), serial = text(d, R.id.TextSerial);
        // The key must be exactly 16 digits and the serial exactly 12.
        assertTrue(key, key.matches("\\d{16}"));
        assertTrue(serial, serial.matches("\\d{12}"));
        // PinTest.row returns the pin row for this receipt, with kind, pin and serial in that
        // column order.
        try (Cursor c = PinTest.row(d)) {
            assertEquals(kind, c.getString(0));
            assertEquals(key, c.getString(1));
            assertEquals(serial, c.getString(2));
        }
    }

    @Test
    public void zarinpalBuysALicence() {
        // First tile with the gateway that returns through the activity result.
        AntiVirusDetailsActivity d = details(R.id.btn1, R.id.BankZarinpal, "725,000");
        // The wait dialog must already be closed once the receipt exists.
        Dialog receipt = PinTest.payAndVerify(d, browse(d, R.id.ButtonSubmit));
        assertFalse(d.waitDialog.isShowing());
        checkReceipt(receipt, "AN-Eset-3U1Y");
    }

    @Test
    public void mellatReturnsThroughTheRedirect() {
        // The redirect gateway returns no activity result: the order is paid by its hash, and the
        // redirect is then replayed to the screen that shows the receipt.
        AntiVirusDetailsActivity d = details(R.id.btn3, R.id.BankMellat, "560,000");
        ShadowActivity.IntentForResult browser = browse(d, R.id.ButtonSubmit);
        StandInClient.pay(PinTest.hash(browser));
        checkReceipt(PinTest.redirect(browser).currentDialog, "AN-Kaspersky-2U1Y");
    }

    @Test
    public void unpaidAndFailedVerifyCloseTheWaitDialog() {
        AntiVirusDetailsActivity d = details(R.id.btn2, R.id.BankZarinpal, "875,000");
        ShadowActivity.IntentForResult browser = browse(d, R.id.ButtonSubmit);
        // Returning RESULT_OK without paying makes the verify fail.
        shadowOf(d).receiveResult(browser.intent, Activity.RESULT_OK, null);
        // Polls until the latest dialog is the error dialog holding txtError.
        StandInClient.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtError) != null);
        assertFalse(d.waitDialog.isShowing());
        assertEquals(StandInClient.NOT_PAID, text(ShadowDialog.getLatestDialog(), R.id.txtError));
        // An unpaid order must leave no pin row.
        assertEquals(0, DatabaseUtils.queryNumEntries(G.database, "pin"));
        // The same browser intent is then returned again while verify requests go unanswered.
        StandInClient.verifyWithNoAnswer(d, browser.intent, () -> d.waitDialog);
    }

    @Test
    public void reportListsLicencesWithTheirBrand() {
        // Rows are inserted through PinTest's helper; exactly one list entry, the AN- kind, is
        // expected below.
        PinTest.insertPinRows("AN-Eset-1U1Y", "NOD32 1", "290000", "998877665544", "GC-iTunes-10");
        ListAntiVirusActivity a = Robolectric.buildActivity(ListAntiVirusActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ListView);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        ImageView img = item.findViewById(R.id.ImageOperator);
        // The drawable is chosen from the brand part of the kind string.
        assertEquals(R.drawable.eset, shadowOf(img.getDrawable()).getCreatedFromResId());
        // Clicking the row opens its receipt dialog, which shows the stored name, pin and serial.
        item.findViewById(R.id.ButtonRoot).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("NOD32 1", text(d, R.id.TextOperator));
        assertEquals("1234567890123456", text(d, R.id.TextPin));
        assertEquals("998877665544", text(d, R.id.TextSerial));
    }
}
