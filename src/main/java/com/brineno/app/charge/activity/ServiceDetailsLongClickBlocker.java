/*
 * Consumes each long press on the view it is set on, so the view's default long-press action, such
 * as text selection in a WebView, does not start.
 */
package com.brineno.app.charge.activity;

import android.view.View;

class ServiceDetailsLongClickBlocker implements View.OnLongClickListener {
	final ServiceDetailsHtmlLoader loader;

	ServiceDetailsLongClickBlocker(ServiceDetailsHtmlLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
