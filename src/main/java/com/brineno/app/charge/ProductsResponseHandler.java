/*
 * Parses the products reply into static JSON objects on G for gift cards, antivirus products and
 * internet packages. It then saves the payment gateway, operator service and internet package
 * sections as JSON strings in shared preferences, where other code can read them later.
 */
package com.brineno.app.charge;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.brineno.app.charge.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProductsResponseHandler implements ResponseCallback
  {

  @Override
  public void onResponse(String result, int responseStatus)
    {
    try
      {
      Log.i("LOG", "result is: " + result);
      Log.i("LOG", "responseStatus is: " + responseStatus);
      // responseStatus is only logged; a body that is not a JSON object throws here and is caught
      // below with nothing changed.
      JSONObject reply = new JSONObject(result);

      // The G fields are assigned one at a time, so if a later key such as operatorsServices is
      // missing, the earlier fields are already replaced while nothing is written to preferences.
      G.products = reply.getJSONObject("products");
      G.giftCards = G.products.getJSONObject("giftCard");
      G.antivirusProducts = G.products.getJSONObject("antivirus");
      G.internetPackages = G.products.getJSONObject("internetPackage");
      JSONObject operatorsServices = reply.getJSONObject("operatorsServices");
      JSONArray paymentGateways = reply.getJSONArray("paymentGateways");

      SharedPreferences.Editor editor = G.sharePrefs.edit();
      /****************** payment gateways ****************/
      editor.putString("payment_gateways", paymentGateways.toString());
      /******************services ********************/
      editor.putString("operator_services", operatorsServices.toString());
      /*****************internet package*****************/
      editor.putString("internet_packages", G.internetPackages.toString());

      // apply writes asynchronously but exists only from API 9, so commit is used on API 8 and
      // older.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        editor.apply();
      else
        editor.commit();


      }
    catch(JSONException joe)
      {
      joe.printStackTrace();
      Log.i("LOG", "JSONException: " + joe);
      }
    }
  }
