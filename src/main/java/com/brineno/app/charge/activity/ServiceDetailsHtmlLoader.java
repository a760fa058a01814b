package com.brineno.app.charge.activity;

import android.graphics.Color;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the guide HTML from the JSON entry at position index in json.names() and loads it into
 * guideWebView.
 */
class ServiceDetailsHtmlLoader implements Runnable {
	final ServiceDetailsActivity activity;
	final JSONObject json;
	final int index;

	ServiceDetailsHtmlLoader(ServiceDetailsActivity activity, JSONObject json, int index) {
		this.activity = activity;
		this.json = json;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			// If the lookup throws, guideHtml keeps its previous content, and that content is
			// loaded below.
			activity.guideHtml = "<html<body><div style='text-align:justify; direction: rtl; line-height: "
					+ "2.0em; font-size: 14px; color: #000; src: url('font/mitra.ttf') "
					+ "format('ttf')'>" + json.get(json.names().getString(index)).toString()
					+ "</div></body></html>";
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("LOG", "JSONException in services details activity load in web view");
		}

		activity.guideWebView.setBackgroundColor(Color.TRANSPARENT);

		// Listeners are set before the page loads, so the new page gets them from the start.
		activity.guideWebView.setOnLongClickListener(new ServiceDetailsLongClickBlocker(this));

		activity.guideWebView.setWebViewClient(new ServiceDetailsLinkClient(this));

		// Loaded as markup, not as a data: URL, so the '#' of the colour starts no fragment.
		activity.guideWebView.loadDataWithBaseURL(null, activity.guideHtml, "text/html", "utf-8", null);
	}
}
