/*
 * Reads incoming SMS receipts from a fixed set of senders and sorts each into bill, pin product,
 * internet package or top-up by matching resource strings. onReceive joins the message parts and
 * passes qualifying bodies to handleMessage. handleMessage strips the first line, pulls out the
 * digit runs and calls one save method. Each save method writes a row to its SQLite table with
 * status 100 and isOffline 1, then opens the app's own purchase URI carrying the same data as
 * Base64 JSON.
 */
package com.brineno.app.charge;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Base64;
import android.util.Log;

import com.brineno.app.charge.network.PersianDateFormatter;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SmsReceiver extends BroadcastReceiver
  {

  /**
   * Set only on the internet-package path of handleMessage and read afterwards by
   * saveInternetPackage, so that order must hold. As statics they are shared by all receiver
   * instances and are reset to null by each new package message.
   */
  static String cellphone;
  static String tranId;


  @Override
  public void onReceive(Context context, Intent intent)
    {
    // The extras carry the raw PDUs under the standard pdus key; a null bundle means the broadcast
    // is ignored.
    Bundle bundle = intent.getExtras();
    SmsMessage[] messages;

    try
      {

      if(bundle != null)
        {
        Object[] pdu = (Object[]) bundle.get("pdus");
        // One SmsMessage per PDU, since a long text can arrive split across several PDUs in a
        // single broadcast.
        messages = new SmsMessage[pdu.length];

        for(int i = 0; i < pdu.length; i++)
          {
          messages[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
          }

        // The sender address comes from the first part only; all parts of one message come from
        // the same sender.
        SmsMessage sms = messages[0];
        String number = sms.getDisplayOriginatingAddress();
        String messageBody;

        // A single part, or a replace-type message, uses the display body of the first part.
        // Otherwise the raw bodies of all parts are joined in PDU order, for example parts ab and
        // cd give abcd.
        if(messages.length == 1 || sms.isReplace())
          {
          messageBody = sms.getDisplayMessageBody();
          }
        else
          {
          StringBuilder bodyText = new StringBuilder();
          for(SmsMessage message : messages)
            {
            bodyText.append(message.getMessageBody());
            }
          messageBody = bodyText.toString();
          }

        G.logDebug("number is "+number);

        // The sender test is a substring match, so an address with a country prefix or other
        // digits around a listed value still passes.
        if(     number.contains("3000000001") ||
          number.contains("50000000002") ||
          number.contains("982100000003") ||
          number.contains("10000000000004") ||
          number.contains("30000000000005") ||
          number.contains("9000000006") ||
          number.contains("9000000007"))
          {
          // Only bodies whose last character is a newline go on, which also guarantees
          // handleMessage finds at least one newline to cut at.
          if(messageBody.endsWith("\n"))
            {
            G.logDebug("in hard Condition !");
            G.logDebug("message is "+messageBody);
            handleMessage(messageBody);
            }

          }

        }
      }
    catch(Exception e)
      {
      // Any failure, including a bundle with no pdus entry, is only logged, so the broadcast
      // returns normally.
      e.printStackTrace();
      G.logDebug("exception in sms receiver is: "+e);
      }
    }


  public static void handleMessage(String messageBody)
    {
    G.logDebug("handle message !");
    String receiptText;
    final int billCode = 0, pinProductCode = 1, internetPackageCode = 2, topUpCode = 3;
    int messageType = -1;

    // Drops everything up to and including the first newline. For example, head\nline1\nline2\n
    // leaves line1\nline2\n. With no newline, indexOf gives -1 and the whole body is kept.
    receiptText = messageBody.substring(messageBody.indexOf('\n') + 1);

    // Markers are tested in a fixed order and the first match wins, so a receipt containing both
    // the bill and the top-up marker is saved as a bill.
    if(receiptText.contains(G.appContext.getString(R.string.pay_bill_regex)))
      {
      messageType = billCode;
      }
    else if(receiptText.contains(G.appContext.getString(R.string.charge_pin_regex)))
      {
      messageType = pinProductCode;
      }
    else if(receiptText.contains(G.appContext.getString(R.string.mtn_package_regex)))
      {
          // Package receipts are read line by line. The phone number and transaction id come from
          // marked lines rather than from the digit list.
          String[] messageArray = receiptText.split("\\n");
          cellphone = null;             // nothing kept from an earlier message
          tranId = null;
          for(String aLine : messageArray)
          {
              if(aLine.contains("شماره"))
              {
                  // Only the marker followed by a colon is removed, so surrounding spaces stay in
                  // the value. A line holding the marker without that colon is kept whole, and if
                  // several lines match, the last one wins.
                  cellphone = aLine.replace("شماره:", "");       //get cellphone number
                  G.logDebug("phone number is: "+cellphone);
              }

              if(aLine.contains("ک پ"))
              {
                  tranId = aLine.replace("ک پ:", "");            //get tran id
                  G.logDebug("tran id is: "+tranId);
              }
          }

          messageType = internetPackageCode;
      }
    else if(receiptText.contains(G.appContext.getString(R.string.charge_topup_regex)))
      {
      messageType = topUpCode;
      }

    ArrayList<String> numbers = new ArrayList<>();
    if(messageType > -1)
      {
      // Collects every run of digits in order of appearance; the save methods read this list by
      // position. For example, paid 5000 to 0912 ref 77 gives [5000, 0912, 77]. Only ASCII digits
      // 0-9 match, because the pattern has no Unicode flag.
      Matcher matcher = Pattern.compile("(\\d+)").matcher(receiptText);
      while(matcher.find())
        numbers.add("" + matcher.group());
      }
    G.logDebug("type is " + messageType + " with numbers " + numbers.toString());
    // -1 means no marker matched and nothing is saved. The package case ignores the digit list and
    // reads the static fields instead.
    switch(messageType)
      {
      case -1:
        break;

      case billCode:
        saveBill(receiptText, numbers);
        break;

      case topUpCode:
        saveTopUp(receiptText, numbers);
        break;

      case internetPackageCode:

        saveInternetPackage(receiptText);
        break;
      case pinProductCode:
        savePinProduct(receiptText, numbers);
        break;

      default:
        break;
      }
    }

  /**
   * Builds the package record from detectOperator and the static cellphone and tranId. If no
   * marked line was found, concatenation with an empty string stores the text null. Amount and
   * package id are always empty.
   */
  private static void saveInternetPackage(String receiptText)
    {
    try
      {
      String packageName, operator;
      String status = "100";
      operator = detectOperator(receiptText);
      // On this path detectOperator returns the receipt's first line, so that line serves as both
      // operator and package name.
      packageName = operator;

      JSONObject jsonInternetPackage = new JSONObject();

      jsonInternetPackage.put("Type", "IN-SMS");
      jsonInternetPackage.put("Status", "Success");
      jsonInternetPackage.put("TranId", tranId+"");
      jsonInternetPackage.put("PackageName", packageName);
      jsonInternetPackage.put("Amount", "");
      jsonInternetPackage.put("Cellphone", cellphone+"");
      jsonInternetPackage.put("isOffline", true);
      jsonInternetPackage.put("OpenApplication", false);
      PersianDateFormatter persianDate = new PersianDateFormatter();
      jsonInternetPackage.put("Date", persianDate.toPersianDate(G.currentDate())+"");


      ContentValues values = new ContentValues();
      values.put("tran_id", tranId+"");
      values.put("status",status);
      values.put("package_id", "");
      values.put("package_name", packageName);
      values.put("amount", "");
      values.put("cell_phone",cellphone+"");
      values.put("date",new PersianDateFormatter().toPersianDate(G.currentDate())+"");
      values.put("isOffline", "1");

      // The inner catch keeps a failed activity start from reaching the outer catch.
      // SQLiteDatabase.insert reports errors by returning -1 instead of throwing, so the activity
      // is still launched after a failed insert.
      try
        {
        // saving tranID and cellPhone in sqlite
        G.database.insert("internet_package", null, values);

          // Base64.DEFAULT breaks long output into lines. Uri.encode percent-escapes those
          // newlines and the + / = characters so the data parameter stays intact in the URI.
          String base64 = Base64.encodeToString(jsonInternetPackage.toString().getBytes(), Base64.DEFAULT);
          Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(G.appContext.getString(R.string.schemaPrefix)+"://purchase/?data=" + Uri.encode(base64)));
          // Needed because this runs from a receiver outside any Activity; Android requires a new
          // task when an activity is started from a non-Activity context.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          G.appContext.startActivity(intent);
        }
      catch(Exception e)
        {
        e.printStackTrace();
        }

      }
    catch(Exception e)
      {
      e.printStackTrace();
     }
    }

  /**
   * Expects at least three numbers: index 0 is the amount, 1 the phone and 2 the transaction id.
   * With fewer, get throws, the outer catch logs it, and nothing is stored or launched.
   */
  private static void saveTopUp(String receiptText, ArrayList<String> numbers)
    {
    try
      {
      String operator = detectOperator(receiptText);
      // MTN receipts are refined. The amazing_sms marker turns the operator into MTN!. Otherwise a
      // phone starting with 094 turns it into WiMax, for example numbers [20000, 0941234, 55] give
      // WiMax.
      if(operator.equals("MTN"))
        {
        if(receiptText.contains(G.appContext.getString(R.string.amazing_sms)))
          {
          operator += "!";
          }
        else if(numbers.get(1).startsWith("094"))
          {
          operator = "WiMax";
          }
        }

      JSONObject jsonTopUp = new JSONObject();

      jsonTopUp.put("Type", "TopUp-SMS");
      jsonTopUp.put("Status", "Success");
      jsonTopUp.put("TranId", numbers.get(2)+"");
      jsonTopUp.put("Operator", operator+"");
      jsonTopUp.put("Amount", numbers.get(0)+"");
      jsonTopUp.put("Cellphone", numbers.get(1)+"");
      jsonTopUp.put("isOffline", true);
      jsonTopUp.put("OpenApplication", false);
      PersianDateFormatter persianDate = new PersianDateFormatter();
      jsonTopUp.put("Date",persianDate.toPersianDate(G.currentDate())+"");


      ContentValues values = new ContentValues();
      values.put("status", "100");
      values.put("tran_id",numbers.get(2)+"");
      values.put("operator", operator+"");
      values.put("amount", numbers.get(0)+"");
      values.put("cell_phone", numbers.get(1) + "");
      values.put("date", new PersianDateFormatter().toPersianDate(G.currentDate()) + "");
      values.put("isOffline", "1");

      try
        {
        // saving topUp tranID and cellPhone in sqlite
        G.database.insert("topup",null,values);

        // The row is written before the purchase URI is opened, so the record exists even if no
        // app handles the URI and startActivity throws.
        String base64 = Base64.encodeToString(jsonTopUp.toString().getBytes(), Base64.DEFAULT);

        Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(G.appContext.getString(R.string.schemaPrefix)+"://purchase/?data=" + Uri.encode(base64)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.appContext.startActivity(intent);
        }
      catch(Exception e)
        {
        e.printStackTrace();
        }

      }
    catch(Exception e)
      {
      e.printStackTrace();
      }
    }//EndOf saveTopUp


  /**
   * The package marker is tested first and returns a line of text instead of a code. Otherwise the
   * first of the mtn, mci, rtl and tal resource strings found in the receipt gives a fixed code,
   * and no match gives an empty string.
   */
  private static String detectOperator(String receiptText)
    {
    String operator;
    if(receiptText.contains(G.appContext.getString(R.string.mtn_package_regex)))
      {
        String messageBody ;
        String[] messageArray = receiptText.split("\\n");
        // receiptText has already lost the SMS's first line, so this is the second line of the
        // original message, returned as it stands.
        messageBody = messageArray[0];                  //get operator
        Log.i("LOG", "messageBody is: "+messageBody);
        operator = messageBody;
      }
      else if(receiptText.contains(G.appContext.getString(R.string.mtn)))
        {
        operator = "MTN";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.mci)))
        {
        operator = "MCI";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.rtl)))
        {
        operator = "RTL";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.tal)))
        {
        operator = "TAL";
        }
      else
        {
        operator = "";
        }
    return operator;
    }

  /**
   * Reads number 0 as the unit amount, 1 as the pin and 2 as the transaction id. The kind code
   * joins operator and amount: MCI with 20000 gives CC-MCI-20000, and an unknown operator gives
   * CC--20000.
   */
  private static void savePinProduct(String receiptText, ArrayList<String> numbers)
    {
    try
      {
      String pinProductKind, operator;
      G.logDebug(numbers.toString());

      operator = detectOperator(receiptText);
      pinProductKind = "CC-" + operator + "-" + numbers.get(0);

      JSONObject jsonPinProduct = new JSONObject();


      jsonPinProduct.put("Type", "PinProduct-SMS");
      jsonPinProduct.put("Status", "Success");
      jsonPinProduct.put("TranId", numbers.get(2)+"");
      jsonPinProduct.put("PinProductKind", pinProductKind+"");
      jsonPinProduct.put("PinProductName", operator);
      jsonPinProduct.put("UnitAmount", numbers.get(0)+"");
      jsonPinProduct.put("Count", "");
      jsonPinProduct.put("Serial", "");
      jsonPinProduct.put("Pin", numbers.get(1));
      jsonPinProduct.put("isOffline", true);
      jsonPinProduct.put("openApp", false);
      PersianDateFormatter persianDate = new PersianDateFormatter();
      jsonPinProduct.put("Date", persianDate.toPersianDate(G.currentDate()) + "");

      ContentValues values = new ContentValues();
      values.put("status", "100");
      values.put("tran_id", numbers.get(2) + "");
      values.put("pin_product_kind", pinProductKind + "");
      values.put("pin_product_name", "");
      values.put("unit_amount", numbers.get(0) + "");
      // Each pin SMS is stored as one unit, while the JSON sends Count as empty for the receiving
      // screen.
      values.put("count", 1 + "");
      values.put("pin",  numbers.get(1) + "");
      values.put("serial", "");
      values.put("date", new PersianDateFormatter().toPersianDate(G.currentDate()));
      values.put("isOffline", "1");

      try
        {
        // saving pin product tranID and pin in sqlite
        G.database.insert("pin", null, values);

        String base64 = Base64.encodeToString(jsonPinProduct.toString().getBytes(), Base64.DEFAULT);
        // the payload holds the pin, so only its length is logged
        Log.i("LOG", "internet package base64 length is: "+base64.length());

        Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(G.appContext.getString(R.string.schemaPrefix)+"://purchase/?data=" + Uri.encode(base64)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.appContext.startActivity(intent);

        }
      catch(Exception e)
        {
        e.printStackTrace();
        }

      }
    catch(Exception e)
      {
      e.printStackTrace();
      }

    }

  /**
   * Expects at least four numbers: 0 is the bill id, 1 the payment id, 2 the amount and 3 the
   * transaction id. For example, [1234, 5678, 90000, 42] stores transaction 42 with amount 90000;
   * fewer numbers throw and are only logged.
   */
  private static void saveBill(String receiptText, ArrayList<String> numbers)
    {
    try
      {
      String base64;
      String billType;
      // The bill type is the digit of the first BillType resource string found, checked in the
      // order written here; no match gives an empty type.
      if(receiptText.contains(G.appContext.getString(R.string.BillType1)))
        {
        billType = "1";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType2)))
        {
        billType = "2";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType3)))
        {
        billType = "3";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType4)))
        {
        billType = "4";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType5)))
        {
        billType = "5";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType6)))
        {
        billType = "6";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType8)))
        {
        billType = "8";
        }
      else if(receiptText.contains(G.appContext.getString(R.string.BillType9)))
        {
        billType = "9";
        }
      else
        {
        billType = "";
        }

      JSONObject jsonBill = new JSONObject();

      jsonBill.put("Type", "Bill-SMS");
      jsonBill.put("Status", "Success");
      jsonBill.put("TranId", numbers.get(3)+"");
      jsonBill.put("BillType", billType+"");
      jsonBill.put("BillAmount", numbers.get(2)+"");
      jsonBill.put("BillId", numbers.get(0)+"");
      jsonBill.put("PaymentId", numbers.get(1)+"");
      jsonBill.put("isOffline", true);
      jsonBill.put("openApp", false);
      PersianDateFormatter persianDate = new PersianDateFormatter();
      jsonBill.put("Date", persianDate.toPersianDate(G.currentDate()) + "");

      ContentValues values = new ContentValues();
      values.put("status", "100");
      values.put("tran_id", numbers.get(3)+"");
      values.put("bill_type", billType + "");
      values.put("bill_amount", numbers.get(2) + "");
      values.put("bill_id",  numbers.get(0)+"");
      values.put("payment_id",   numbers.get(1)+"");
      values.put("date", new PersianDateFormatter().toPersianDate(G.currentDate()) + "");
      values.put("isOffline", "1");

      try
        {
        // saving bill info in sqlite
        G.database.insert("bill", null, values);

        base64 = Base64.encodeToString(jsonBill.toString().getBytes(), Base64.DEFAULT);

        Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(G.appContext.getString(R.string.schemaPrefix)+"://purchase/?data=" + Uri.encode(base64)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.appContext.startActivity(intent);
        }
      catch(Exception e)
        {
        e.printStackTrace();
        }

      }
    catch(Exception e)
      {
      e.printStackTrace();
      }
    }
  }//EndOf SmsReceiver
