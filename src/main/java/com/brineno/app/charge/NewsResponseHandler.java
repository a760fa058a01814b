/*
 * Stores news items from the service reply in the local news table, each marked unread, and sets
 * G.newsCount to the size of the returned array. Rows are inserted only when status equals
 * Success; a reply without a status field counts as not Success. Malformed JSON, or a missing
 * field in one item, is logged and stops the loop, so items before that one stay inserted.
 */
package com.brineno.app.charge;

import android.content.ContentValues;
import android.util.Log;

import com.brineno.app.charge.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsResponseHandler implements ResponseCallback
  {
  final NewsPoller poller;

  NewsResponseHandler(NewsPoller newsPoller)
    {
    this.poller = newsPoller;
    }

  @Override
  public void onResponse(String result, int responseStatus)
    {
    Log.i("LOG", "news result is: "+result);

    try
      {
      JSONObject news = new JSONObject(result);
      String status = "";
      if(news.has("status"))
        {
        status = news.getString("status");
        }

      // Read before the status check, so a reply without a news array throws and is logged even
      // when status is not Success.
      JSONArray newsArray = news.getJSONArray("news");

      if(status.equals("Success"))
        {
        for(int i = 0; i < newsArray.length(); i++)
          {
          ContentValues values;
          values = new ContentValues();

          G.newsCount = newsArray.length();

          int newsId = newsArray.getJSONObject(i).getInt("id");
          String title = newsArray.getJSONObject(i).getString("title");
          String content = newsArray.getJSONObject(i).getString("content");
          String date = newsArray.getJSONObject(i).getString("created");

          values.put("news_id", newsId);
          values.put("title", title);
          values.put("content", content);
          values.put("date", date);
          values.put("is_read", "0");

          G.database.insert("news", null, values);
          }
        }
      }
    catch(JSONException joe)
      {
      joe.printStackTrace();
      Log.i("LOG", "JSONException in news is: " + joe);
      }
    }
  }
