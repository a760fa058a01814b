/*
 * Opens the system contact picker when tapped and turns any failure in starting it into a toast
 * and a silent ACRA report instead of a crash.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import org.acra.ACRA;

class TopUpContactPickListener implements View.OnClickListener {
	final TopUpActivity activity;

	TopUpContactPickListener(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The counter is raised before each launch, so every pick uses a request code one
			// higher than the one before.
			activity.contactRequestCode++;
			Intent pickContact = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(pickContact,
					activity.contactRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
			G
					.showToast(activity.getString(R.string.unknown_error));
			// This line sends a report to acra
			ACRA.getErrorReporter().putCustomData("Handled",
					"Handled Error in client side ");
			// Reports the caught exception without ending the app; the "Handled" key set above
			// marks it as caught in client code.
			ACRA.getErrorReporter().handleSilentException(e);
		}
	}
}
