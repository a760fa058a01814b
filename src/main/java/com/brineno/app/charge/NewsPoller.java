/*
 * Polls the news service at a fixed interval for items newer than the latest stored one. Each run
 * reads the newest row's news_id into app.lastNewsId and sends it with the webservice id.
 * NewsResponseHandler handles the reply. The runnable then always reschedules itself on
 * G.mainHandler.
 */
package com.brineno.app.charge;

import android.database.Cursor;
import android.util.Log;

import com.brineno.app.charge.network.ApiRequest;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class NewsPoller implements Runnable
  {
  final G app;

  NewsPoller(G app)
    {
    this.app = app;
    }

  @Override
  public void run()
    {
    try
      {
      Cursor newsList = G.database.rawQuery("SELECT * FROM news ORDER BY id DESC", null);
      if(app.lastNewsId == null)
        {
        app.lastNewsId = "";
        }
      // Rows come newest first by local id, so the loop reads only the first row and breaks; an
      // empty table leaves lastNewsId at its previous value, or at the empty string on a first
      // run.
      while(newsList.moveToNext())
        {
        app.lastNewsId = newsList.getString(newsList.getColumnIndex("news_id"));
        break;
        }
      newsList.close();
      String WebserviceID = app.getString(R.string.WebserviceID);
      ArrayList<BasicNameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("webserviceId", WebserviceID));
      params.add(new BasicNameValuePair("lastNewsId", app.lastNewsId));
      new ApiRequest().setUrl("http://api.example/services/v3/EasyCharge/news").setParams(params).setSuccessCallback(new NewsResponseHandler(this)).send();
      }
    catch(Exception e)
      {
      Log.i("LOG", "Exception in news (runnable) is: " + e);
      }
    finally
      {
      // 600000 ms is ten minutes. The repost happens even after an exception, so each posting of
      // this runnable starts its own endless polling chain.
      G.mainHandler.postDelayed(this, 600000);
      }
    }
  }
