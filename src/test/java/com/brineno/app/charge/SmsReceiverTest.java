/*
 * Robolectric tests for the app's SMS handling. They build raw SMS-DELIVER PDUs, broadcast them as
 * SMS_RECEIVED, and check both the row written into G.database and the receipt dialog that
 * UriActivity shows for the brinenopay URI the receiver starts. Some tests skip the broadcast and
 * pass a body straight to SmsReceiver.handleMessage. Each message must be followed by receipt(),
 * which consumes the started intent, so that the next check sees the next start.
 */
package com.brineno.app.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.brineno.app.charge.activity.UriActivity;
import com.brineno.app.res_1054.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    /**
     * The originating number the receiver accepts; the same body from any other number is expected
     * to store nothing.
     */
    static final String BANK = "983000000001";
    /**
     * A top-up body whose fields each end in a newline; a trimmed copy, whose last field is
     * unterminated, is expected to be ignored.
     */
    static final String TOP_UP = "بانک ملت\nشارژ مستقیم رایتل\nمبلغ:20000\nشماره:09221234567\nپیگیری:4711\n";
    /**
     * The Robolectric application that broadcasts the SMS and records the activities it starts.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // G is static, so a value left by an earlier test would otherwise carry over into this
        // one.
        G.launchIntent = null;
    }

    /** An SMS-DELIVER PDU: no SMSC, international originator, UCS-2 body, 15 Dec 2026 18:03 +03:30. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // An SMSC length of zero, so the deliver fields follow at once.
        o.write(0);
        // The first TP octet; its two low bits, 00, mark an SMS-DELIVER.
        o.write(0x04);
        // The originator length counts digits, not octets.
        o.write(from.length());
        // 0x91 is the type of address: international number, ISDN plan.
        o.write(0x91);
        // An odd digit count is padded with F so the loop always reads pairs; BANK has 12 digits
        // and needs no pad.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2)
            o.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        // Protocol identifier 0.
        o.write(0);
        // Data coding scheme 0x08 selects UCS-2, which matches the UTF_16BE encoding of the body
        // below.
        o.write(0x08);
        // The fixed seven-octet service-centre timestamp.
        o.writeBytes(new byte[] {0x62, 0x21, 0x51, (byte) 0x81, 0x30, 0x00, 0x41});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets: 68 characters give 136. write keeps only
        // the low 8 bits, so a body over 255 octets would store a wrong length.
        o.write(text.length);
        o.writeBytes(text);
        return o.toByteArray();
    }

    void deliver(String from, String body) {
        // pdus carries an Object array of byte arrays, as the platform sends it, and format tells
        // the parser these are 3GPP PDUs.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(from, body)}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Idling runs the receiver, and whatever it posts, before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens UriActivity with the intent SmsReceiver started; it shows the offline receipt in place. */
    Dialog receipt() {
        // getNextStartedActivity also removes the intent, so each call takes the start made by the
        // preceding message.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertTrue(view.getDataString(), view.getDataString().startsWith("brinenopay://purchase/?data="));
        // Building UriActivity with that intent is what makes the receipt dialog appear.
        Robolectric.buildActivity(UriActivity.class, view).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The offline label in txtType shows that the dialog came from the SMS path.
        assertEquals(app.getString(R.string.offline), text(d, R.id.txtType));
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String row(String sql, String tranId) {
        // tran_id is passed as a bound argument; try-with-resources closes the cursor on both
        // returns.
        try (Cursor c = G.database.rawQuery(sql + " WHERE tran_id = ?", new String[] {tranId})) {
            // null means no row has that tran_id, which the ignore test relies on.
            if (!c.moveToFirst()) return null;
            StringBuilder b = new StringBuilder(c.getString(0));
            // Columns are joined with commas in SELECT order; operator, amount, cell_phone,
            // isOffline give "RTL,20000,09221234567,1".
            for (int i = 1; i < c.getColumnCount(); i++) b.append(',').append(c.getString(i));
            return b.toString();
        }
    }

    @Test
    public void bankSmsIsStoredAndShownAsOfflineReceipt() {
        // 68 characters × 2 octets = 136, within the 140-octet payload, so the body fits one PDU
        // and needs no concatenation.
        assertEquals(68, TOP_UP.length()); // one UCS-2 PDU holds 70 characters
        deliver(BANK, TOP_UP);
        // The operator is stored as a code, the amount unformatted, and isOffline as 1.
        assertEquals("RTL,20000,09221234567,1",
                row("SELECT operator, amount, cell_phone, isOffline FROM topup", "4711"));
        Dialog d = receipt();
        assertEquals("رایتل", text(d, R.id.TextOperator));
        assertEquals("4711", text(d, R.id.TextrefId));
        // The receipt groups the amount by thousands: 20000 becomes 20,000.
        assertEquals("20,000", text(d, R.id.TextAmount));
    }

    @Test
    public void billPinPackageAndAmazingTopUpAreRecognised() {
        // Bill message: a bill id, a payment id, an amount followed by a unit word, and a tracking
        // number.
        SmsReceiver.handleMessage("بانک ملت\nپرداخت قبض برق\nشناسه قبض:9174310112345\nشناسه پرداخت:45600125\n"
                + "مبلغ:380000 ریال\nپیگیری:610001\n");
        // bill_type 2 is stored, and the amount keeps only its digits, 380000, without the unit
        // word.
        assertEquals("2,380000,9174310112345,45600125,1", row("SELECT bill_type, bill_amount, bill_id, payment_id,"
                + " isOffline FROM bill", "610001"));
        Dialog d = receipt();
        assertEquals("610001", text(d, R.id.TextRefId));
        assertEquals("45600125", text(d, R.id.TextPaymentID));

        // PIN purchase: the kind is built from the message's operator and amount.
        SmsReceiver.handleMessage("بانک ملت\nخرید رمز شارژ همراه اول\nمبلغ:10000 ریال\nرمز:4125369874512365\n"
                + "پیگیری:610002\n");
        // pin_product_kind joins a prefix, an operator code and the amount with hyphens.
        assertEquals("CC-MCI-10000,4125369874512365,1",
                row("SELECT pin_product_kind, pin, isOffline FROM pin", "610002"));
        // The receipt shows the PIN inside a dial code: *140*#, the pin, then #.
        assertEquals("*140*#4125369874512365#", text(receipt(), R.id.TextPin));

        String name = "بسته ماهانه پرسرعت ۵ گیگابایت";
        // The package message carries no amount, and its tracking number sits under a different
        // label; the line after the bank header is stored as package_name verbatim.
        SmsReceiver.handleMessage("بانک ملت\n" + name + "\nخرید بسته اینترنت ایرانسل انجام شد\n"
                + "شماره:09351234567\nک پ:778899\n");
        assertEquals(name + ",09351234567,1",
                row("SELECT package_name, cell_phone, isOffline FROM internet_package", "778899"));
        // peek leaves the intent in place for receipt() to consume. The package name's Base64
        // contains a +, which must arrive as %2B, since a bare + in a query is read as a space.
        Intent view = shadowOf(app).peekNextStartedActivity();
        assertTrue("Base64 without +", view.getDataString().contains("%2B"));
        d = receipt();
        assertEquals(name, text(d, R.id.TextOperator));
        assertEquals("09351234567", text(d, R.id.TextPhone));

        SmsReceiver.handleMessage("بانک ملت\nشارژ مستقیم شگفت انگیز ایرانسل\nمبلغ:50000\nشماره:09351234567\n"
                + "پیگیری:610004\n");
        // The special-offer top-up is stored under its own operator code with a trailing !, and
        // the receipt maps it back to a labelled name.
        assertEquals("MTN!,50000,09351234567,1",
                row("SELECT operator, amount, cell_phone, isOffline FROM topup", "610004"));
        d = receipt();
        assertEquals("ایرانسل (شگفت انگیز)", text(d, R.id.TextOperator));
        assertEquals("610004", text(d, R.id.TextrefId));
    }

    @Test
    public void otherSendersAndUnterminatedBodiesAreIgnored() {
        // The same body from a number other than BANK.
        deliver("989121234567", TOP_UP.replace("4711", "4712"));
        // trim removes the final newline, so the last field is unterminated.
        deliver(BANK, TOP_UP.replace("4711", "4713").trim());
        assertNull(row("SELECT id FROM topup", "4712"));
        assertNull(row("SELECT id FROM topup", "4713"));
        // Neither message may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
