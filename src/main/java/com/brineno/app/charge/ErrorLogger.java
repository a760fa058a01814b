/*
 * Writes error text from network requests to the info log under the LOG tag; an exception while
 * logging is printed and logged instead.
 */
package com.brineno.app.charge;

import android.util.Log;

import com.brineno.app.charge.network.ErrorCallback;

final class ErrorLogger implements ErrorCallback
  {

  @Override
  public void onError(String str)
    {
    try
      {
      Log.i("LOG","error is: "+str);
      }
    catch(Exception e)
      {
      e.printStackTrace();
      Log.i("LOG","error exception is: ", e);

      }
    }
  }//EndOf errorCallBack
