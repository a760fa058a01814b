/*
 * Fills a product screen with gift card buttons taken from the JSON object G.giftCards, where each
 * key is a card type and each value is an array of its options. onCreate first checks
 * connectivity: without it, the products scroll is swapped for a no-internet layout; otherwise
 * loadProducts walks the keys and hands each non-empty array to addProductButton. Both methods
 * share the productCount field, which names the next free slot from btn1 to btn8, and
 * addProductButton winds it back when a key has no known artwork. When G.giftCards is null,
 * showRetryState asks for remote data once and waits, then offers a retry button on any later null
 * result.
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

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the gift card products in G.giftCards, giving each key with a non-empty
 * array one of eight fixed button slots, btn1 to btn8, in the order the keys are iterated.
 */
public class GiftCardActivity extends BaseActionBarActivity {

    ScrollView productsScroll;
    LinearLayout noProductLayout;
    LinearLayout connectionErrorLayout;
    LinearLayout noInternetLayout;
    LinearLayout pleaseWaitLayout;
    Button tryAgainButton;

    Button retryButton;
    /**
     * 1-based number of the next button slot. loadProducts builds the slot name "btn" +
     * productCount from it and raises it after each non-empty key, while addProductButton lowers
     * it for keys it cannot draw.
     */
    int productCount = 1;
    boolean initialized = true;
    /**
     * Stays true until showRetryState has asked for remote data once; after that, a null
     * G.giftCards shows the connection error instead of waiting again.
     */
    private boolean firstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* Initialize view components */
        setContentView(R.layout.activity_products);

        /* Setup default actionbar */
        setupActionBar();

        /* set action bar title to show activity title */
        logoText.setText(G.appContext.getString(R.string.gift_card));

        /* edit icon states of default action bar */
        iconDrawer.setVisibility(View.GONE);

        iconBack.setVisibility(View.VISIBLE);

        /* set listener on logo (close activity) */
        logoLayout.setOnClickListener(new GiftCardCloseListener(this));

        /* Initialize views*/
        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternetAccess);
        // Only these three views are needed for the connectivity check. loadProducts looks up the
        // other state layouts itself, so it does not depend on this branch having run.
        productsScroll = (ScrollView) findViewById(R.id.scrollProducts);
        tryAgainButton = (Button) findViewById(R.id.btnTryAgain);

        /* check device internet access */
        if (!G.isNetworkAvailable()) {

            /* show no internet access layout */
            productsScroll.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);

            /* set try again button listener */
            tryAgainButton.setOnClickListener(new GiftCardTryAgainListener(this));

        } else {

            /* load products to interface */
            loadProducts();
        }
    }

    /**
     * Looks up its own views on each call, then either hands off to showRetryState when no data
     * has arrived or places one button per non-empty key. Keys are taken in the order
     * JSONObject.keys() yields them, so slot order follows that iteration.
     */
    public void loadProducts() {

        /* Initialize views */
        noProductLayout = (LinearLayout) findViewById(R.id.layoutNoProduct);
        connectionErrorLayout = (LinearLayout) findViewById(R.id.layoutConnectionError);
        pleaseWaitLayout = (LinearLayout) findViewById(R.id.layoutPleaseWait);
        productsScroll = (ScrollView) findViewById(R.id.scrollProducts);
        retryButton = (Button) findViewById(R.id.tryAgain);

        try {
            if (G.giftCards == null) {
                showRetryState();
            } else {
                Iterator<String> iterator = G.giftCards.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                /* go to a property of an item of products array */
                    JSONArray value = G.giftCards.getJSONArray(key);

                    // An empty array switches to the no-product layout only while no slot has been
                    // used yet (productCount still 1). Once a button exists, later empty keys are
                    // skipped, and a non-empty key after an empty one switches the scroll back on.
                    if (value.length() > 0) {
                        productsScroll.setVisibility(View.VISIBLE);
                        noProductLayout.setVisibility(View.GONE);

                        // Example: keys A (known), X (no artwork), B (known). A fills btn1 and
                        // productCount becomes 2. X asks for btn2, addProductButton lowers the
                        // count to 1, and this increment restores it to 2. B then fills btn2.
                        addProductButton("btn" + productCount, key, value);
                        productCount++;
                    } else if (productCount - 1 == 0) {
                        productsScroll.setVisibility(View.GONE);
                        noProductLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

        } catch (JSONException e) {
            // A value that is not a JSON array ends the loop here, and buttons already placed stay
            // on screen.
            e.printStackTrace();
        }
    }

    /**
     * Binds one slot: the slot name picks a layout and image view, and the key picks the
     * background and logo drawables. A key with no artwork leaves backgroundImage null and gives
     * the slot number back. A slot name such as btn9 matches no case, so layout stays null and
     * nothing is shown.
     */
    public void addProductButton(String layoutId, String name, JSONArray value) {

        LinearLayout layout = null;
        ImageView imageView = null;
        Drawable backgroundImage = null, productImage = null;

        /* set product button layout, also background image and product image */
        switch (layoutId) {
            case "btn1":
                layout = (LinearLayout) findViewById(R.id.btn1);
                imageView = (ImageView) findViewById(R.id.img1);
                break;
            case "btn2":
                layout = (LinearLayout) findViewById(R.id.btn2);
                imageView = (ImageView) findViewById(R.id.img2);
                break;
            case "btn3":
                layout = (LinearLayout) findViewById(R.id.btn3);
                imageView = (ImageView) findViewById(R.id.img3);
                break;
            case "btn4":
                layout = (LinearLayout) findViewById(R.id.btn4);
                imageView = (ImageView) findViewById(R.id.img4);
                break;
            case "btn5":
                layout = (LinearLayout) findViewById(R.id.btn5);
                imageView = (ImageView) findViewById(R.id.img5);
                break;
            case "btn6":
                layout = (LinearLayout) findViewById(R.id.btn6);
                imageView = (ImageView) findViewById(R.id.img6);
                break;
            case "btn7":
                layout = (LinearLayout) findViewById(R.id.btn7);
                imageView = (ImageView) findViewById(R.id.img7);
                break;
            case "btn8":
                layout = (LinearLayout) findViewById(R.id.btn8);
                imageView = (ImageView) findViewById(R.id.img8);
                break;
        }

        // Two of these keys share the same pair of drawables. Any other key falls to default and
        // leaves both drawables null.
        switch (name) {
            case "GooglePlay":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_googleplay);
                productImage = getResources().getDrawable(R.drawable.google_play);
                break;
            case "iTunes":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_itunes);
                productImage = getResources().getDrawable(R.drawable.itunes);
                break;
            case "XBox":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_xbox);
                productImage = getResources().getDrawable(R.drawable.xbox);
                break;
            case "Amazon":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_amazon);
                productImage = getResources().getDrawable(R.drawable.amazon);
                break;
            case "Microsoft":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_microsoft);
                productImage = getResources().getDrawable(R.drawable.microsoft);
                break;
            case "PlayStation":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_playstation);
                productImage = getResources().getDrawable(R.drawable.playstation);
                break;
            case "PlayStationNetwork":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_playstation);
                productImage = getResources().getDrawable(R.drawable.playstation);
                break;
            case "PlayStationPlus":

                backgroundImage = getResources().getDrawable(R.drawable.giftcard_playstationplus);
                productImage = getResources().getDrawable(R.drawable.playstation_plus);
                break;
            default:
                break;
        }

        if (backgroundImage == null) {
            productCount--;
        } else if (layout != null) {
            /* edit background image and product image */
            layout.setVisibility(View.VISIBLE);
            // View.setBackground exists only from API 16, so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackgroundDrawable(backgroundImage);
            } else {
                layout.setBackground(backgroundImage);
            }
            imageView.setImageDrawable(productImage);

        /* use a view tree observer to generate the proper size for product button */
            LinearLayout container = (LinearLayout) findViewById(R.id.layoutProducts);
            // A global layout listener is called after the container has been laid out, so
            // GiftCardLayoutListener sees measured sizes. One listener is added for each button
            // placed.
            ViewTreeObserver vto = findViewById(R.id.layoutProducts).getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new GiftCardLayoutListener(this, container, layout));

        /* open the product when its button is clicked */
            layout.setOnClickListener(new GiftCardItemListener(this, name, value));
        }
    }

    /**
     * The first call starts G.loadRemoteData, shows the please-wait layout and posts
     * GiftCardDoneRunnable on G.mainHandler to run after 2000 ms. Any later call, with firstLoad
     * now false, shows the connection error layout and wires the retry button to
     * GiftCardRetryListener.
     */
    private void showRetryState() {
        if (firstLoad) {
            G.loadRemoteData();

            productsScroll.setVisibility(View.GONE);
            pleaseWaitLayout.setVisibility(View.VISIBLE);
            G.mainHandler.postDelayed(new GiftCardDoneRunnable(this), 2000);

            firstLoad = false;
        } else {
            productsScroll.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.VISIBLE);

            retryButton.setOnClickListener(new GiftCardRetryListener(this));
        }
    }
}
