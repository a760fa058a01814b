/*
 * Shows up to four product tiles, one for each non-empty array in the antivirusProducts JSON
 * object, with the key as the product name. onCreate sets up the action bar. When no network is
 * reported it shows the no-internet panel with a retry button; otherwise it calls loadProducts.
 * loadProducts walks the keys and numbers the tiles btn1, btn2 and so on through productCount.
 * addProductButton then styles and wires each tile. When antivirusProducts is null,
 * retryConnection reloads once and checks again after two seconds. The productCount and firstTry
 * fields carry this state between calls.
 */
package com.brineno.app.charge.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class AntiVirusActivity extends BaseActionBarActivity {

	LinearLayout layoutNoProduct, layoutNoInternetAccess, layoutConnectionError, layoutPleaseWait;
	ScrollView scrollProducts;
	Button tryAgain, btnTryAgain;
	/**
	 * The 1-based number of the next free tile slot. The caller raises it after each placed
	 * product, and addProductButton lowers it again when the name has no artwork, so the next key
	 * reuses that slot.
	 */
	int productCount = 1;
	/**
	 * Lets retryConnection start a remote reload only once per activity instance; a later null
	 * result goes straight to the connection-error panel.
	 */
	private boolean firstTry = true;
	TextView txtNeedInternetAccess, txtNoProduct;
	LinearLayout layoutRow3, layoutRow4;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_products);

		setupActionBar();
		logoText.setText(G.appContext.getString(R.string.antivirus));
		iconDrawer.setVisibility(ImageView.GONE);
		iconBack.setVisibility(ImageView.VISIBLE);

		logoLayout.setOnClickListener(new AntiVirusBackListener(AntiVirusActivity.this));

		txtNeedInternetAccess = (TextView) findViewById(R.id.txtNeedInternetAccess);
		txtNoProduct = (TextView) findViewById(R.id.txtNoProduct);
		layoutRow3 = (LinearLayout) findViewById(R.id.layoutRow3);
		layoutRow4 = (LinearLayout) findViewById(R.id.layoutRow4);

		txtNeedInternetAccess.setText(R.string.need_internet_access_antivirus);
		txtNoProduct.setText(R.string.no_antivirus);
		layoutRow3.setVisibility(View.GONE);
		layoutRow4.setVisibility(View.GONE);

		layoutNoInternetAccess = (LinearLayout) findViewById(R.id.layoutNoInternetAccess);
		scrollProducts = (ScrollView) findViewById(R.id.scrollProducts);
		btnTryAgain = (Button) findViewById(R.id.btnTryAgain);

		// Without a network the product list is never read here; the try-again button's listener
		// handles the next step.
		if (!G.isNetworkAvailable()) {
			scrollProducts.setVisibility(View.GONE);
			layoutNoInternetAccess.setVisibility(View.VISIBLE);
			btnTryAgain.setOnClickListener(new AntiVirusTryAgainListener(AntiVirusActivity.this));
		} else {
			loadProducts();
		}
	}

	/**
	 * Keys are visited in the JSON object's iteration order, which decides the slot each product
	 * gets. Example: arrays of lengths 2, 0 and 3 place tiles btn1 and btn2. The empty one is
	 * skipped, because productCount is already 2 when it is reached.
	 */
	public void loadProducts() {

		layoutNoProduct = (LinearLayout) findViewById(R.id.layoutNoProduct);
		layoutConnectionError = (LinearLayout) findViewById(R.id.layoutConnectionError);
		layoutPleaseWait = (LinearLayout) findViewById(R.id.layoutPleaseWait);
		scrollProducts = (ScrollView) findViewById(R.id.scrollProducts);
		tryAgain = (Button) findViewById(R.id.tryAgain);

		try {
			if (G.antivirusProducts != null) {
				final Iterator<String> keys = G.antivirusProducts.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					final JSONArray jsonArray = G.antivirusProducts.getJSONArray(key);

					if (jsonArray.length() > 0) {
						scrollProducts.setVisibility(View.VISIBLE);
						layoutNoProduct.setVisibility(View.GONE);
						addProductButton("btn" + productCount, key, jsonArray);
						productCount++;
					} else if (productCount - 1 == 0) {
						scrollProducts.setVisibility(View.GONE);
						layoutNoProduct.setVisibility(View.VISIBLE);
					}
				}
			} else {
				retryConnection();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the slot id to its tile and logo views, and the product name to a background and a
	 * logo. An id past btn4 leaves the tile null, so nothing is shown for that product.
	 */
	public void addProductButton(String id, final String productName,
			final JSONArray productOptionsJson) {

		LinearLayout productButtonLayout = null;
		ImageView imgLogo = null;
		switch (id) {
		case "btn1":
			productButtonLayout = (LinearLayout) findViewById(R.id.btn1);
			imgLogo = (ImageView) findViewById(R.id.img1);
			break;
		case "btn2":
			productButtonLayout = (LinearLayout) findViewById(R.id.btn2);
			imgLogo = (ImageView) findViewById(R.id.img2);
			break;
		case "btn3":
			productButtonLayout = (LinearLayout) findViewById(R.id.btn3);
			imgLogo = (ImageView) findViewById(R.id.img3);
			break;
		case "btn4":
			productButtonLayout = (LinearLayout) findViewById(R.id.btn4);
			imgLogo = (ImageView) findViewById(R.id.img4);
			break;
		}

		Drawable background = null;
		Drawable logo = null;
		switch (productName) {
		case "Eset":
			background = getResources().getDrawable(R.drawable.antivirus_eset);
			logo = getResources().getDrawable(R.drawable.eset);
			break;
		case "BitDefender":
			background = getResources().getDrawable(R.drawable.antivirus_bitdefender);
			logo = getResources().getDrawable(R.drawable.bitdefender);
			break;
		case "Kaspersky":
			background = getResources().getDrawable(R.drawable.antivirus_kaspersky);
			logo = getResources().getDrawable(R.drawable.kaspersky);
			break;
		case "Norton":
			background = getResources().getDrawable(R.drawable.antivirus_norton);
			logo = getResources().getDrawable(R.drawable.norton);
			break;
		}

		if (background == null) {
			// The name has no artwork, so this undoes the caller's increment and the unused slot
			// goes to the next product.
			productCount--;
		} else {
			if (productButtonLayout != null) {

				productButtonLayout.setVisibility(LinearLayout.VISIBLE);

				// setBackground exists only from API 16, so older releases fall back to the
				// deprecated setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					//noinspection deprecation
					productButtonLayout.setBackgroundDrawable(background);
				else
					productButtonLayout.setBackground(background);
				imgLogo.setImageDrawable(logo);

				LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
				ViewTreeObserver vto = layoutRoot.getViewTreeObserver();
				// A separate global layout listener is added to the root's observer for every
				// placed tile, each holding that tile.
				vto.addOnGlobalLayoutListener(new AntiVirusLayoutListener(this, layoutRoot, productButtonLayout));

				// Each tile's listener keeps its own product name and options array, so a tap acts
				// on that product's data.
				productButtonLayout.setOnClickListener(new AntiVirusItemClickListener(this, productName, productOptionsJson));

			}
		}
	}

	/**
	 * Runs only when antivirusProducts is null. The first call starts loadRemoteData, shows the
	 * wait panel and posts AntiVirusShowResultsRunnable on mainHandler after 2000 ms. Clearing
	 * firstTry makes any later call show the error panel and arm the try-again button instead of
	 * reloading.
	 */
	private void retryConnection() {
		if (firstTry) {
			G.loadRemoteData();
			scrollProducts.setVisibility(View.GONE);
			layoutPleaseWait.setVisibility(View.VISIBLE);
			G.mainHandler.postDelayed(new AntiVirusShowResultsRunnable(this), 2000);
			firstTry = false;
		} else {
			scrollProducts.setVisibility(View.GONE);
			layoutConnectionError.setVisibility(View.VISIBLE);
			tryAgain.setOnClickListener(new AntiVirusRetryListener(this));
		}
	}

}
