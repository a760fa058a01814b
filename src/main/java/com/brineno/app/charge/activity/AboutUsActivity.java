/*
 * Builds the about screen. After the shared action-bar setup it titles the bar, swaps the drawer
 * icon for a back icon, and wires the title area and the site row to their listeners. It then
 * fills in the name, the version line and the about text, reading the version from the package
 * manager.
 */
package com.brineno.app.charge.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.customview.NaskhTextView;
import com.brineno.app.res_1054.R;

/*****************************************************
 * AboutUs Activity
 *****************************************************/

public class AboutUsActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activty_about);

		setupActionBar();
		logoText.setText(G.appContext.getString(R.string.aboutUs));
		iconDrawer.setVisibility(ImageView.GONE);
		iconBack.setVisibility(ImageView.VISIBLE);

		logoLayout.setOnClickListener(new AboutUsCloseListener(AboutUsActivity.this));

		final NaskhTextView txtAboutUsLink = (NaskhTextView) this.findViewById(R.id.txtAboutUsLink);
		NaskhTextView txtAboutVersion = (NaskhTextView) this.findViewById(R.id.txtAboutVersion);
		NaskhTextView tvAboutUs = (NaskhTextView) this.findViewById(R.id.txtAboutUsText);

		findViewById(R.id.lnrGoToSite).setOnClickListener(new AboutUsLinkListener(AboutUsActivity.this));

		// Starts empty so that, if the package lookup throws, the version line still shows the
		// label and two spaces with no number after them.
		String appVersion = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Concatenating with an empty string makes the value a String, so a null name shows as the
		// text null instead of failing.
		txtAboutUsLink.setText(G.appName + "");

		txtAboutVersion.setText(getString(R.string.version) + "  " + appVersion);
		tvAboutUs.setText(G.aboutUs);
	}

}
