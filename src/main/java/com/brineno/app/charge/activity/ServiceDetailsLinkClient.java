/*
 * Sends each link tapped in the service guide web view to whatever outside app the system picks
 * for the URL, instead of loading it inside the web view.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ServiceDetailsLinkClient extends WebViewClient {
	final ServiceDetailsHtmlLoader loader;

	ServiceDetailsLinkClient(ServiceDetailsHtmlLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
			// Returning true tells the WebView the URL is handled, so the current page stays
			// loaded.
			return true;
		}

		// With no URL, false lets the WebView handle the load in its default way.
		return false;
	}
}
