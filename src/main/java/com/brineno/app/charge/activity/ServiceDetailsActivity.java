/*
 * Lists an operator's services from a JSON object passed in the intent extra "values". It shows
 * them either as a full activity or, when activityName is "dialog", in a dialog over
 * G.currentActivity. loadServices turns each key into either a collapsible guide header or a
 * ChargeRequest row. The rows are collected in serviceItems, which backs OperatorServicesAdapter.
 */
package com.brineno.app.charge.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.OperatorServicesAdapter;
import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailsActivity extends BaseActionBarActivity
{
    ListView servicesList;
    WebView guideWebView;
    TextView headerText;
    LinearLayout guideLayout, titleLayout;
    /**
     * Static so the dialog can be reached after this activity has finished itself in dialog mode.
     */
    public static Dialog dialog;
    String guideHtml;

    /**
     * Shared with the adapter, so rows added here appear after notifyDataSetChanged.
     */
    ArrayList serviceItems = new ArrayList();
    String operatorName = "";
    String values = "";
    String title = "";
    public ArrayAdapter adapter;

    @Override
    protected void onResume()
    {
        // Registers this activity as current before the platform's resume runs, then refreshes the
        // list in case rows changed.
        G.currentActivity = this;
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            operatorName = extras.getString("operatorName");
            String activityName = extras.getString("activityName");
            values = extras.getString("values");
            title = extras.getString("title");

            // In dialog mode the services are shown in a dialog over the current activity
            if (activityName != null && activityName.equals("dialog")) {
                // In dialog mode the activity finishes at once but still builds the dialog. It
                // attaches the dialog to G.currentActivity, the activity that was current before
                // this one, and loadServices still fills the dialog's list.
                finish();
                dialog = new Dialog(G.currentActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_insert_number);
                dialog.show();

                servicesList = (ListView) dialog.findViewById(R.id.lstServices);
                ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollDialog);
                LinearLayout listLayout = (LinearLayout) dialog.findViewById(R.id.layoutListView);
                TextView txtFillBlank = (TextView) dialog.findViewById(R.id.txtFillBlank);
                // The dialog layout's scroll area is hidden and its list area shown, so the layout
                // is reused only for the services list.
                scrollView.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                txtFillBlank.setText(title);
                // Only mci, mtn and rtl get a colored title bar; any other operator keeps the
                // layout's default.
                switch (operatorName) {
                    case "mci":
                        txtFillBlank.setBackgroundColor(G.resources.getColor(R.color.charge_mci_default));
                        break;
                    case "mtn":
                        txtFillBlank.setBackgroundColor(G.resources.getColor(R.color.charge_mtn_default));
                        break;
                    case "rtl":
                        txtFillBlank.setBackgroundColor(G.resources.getColor(R.color.charge_rtl_default));
                        break;
                }
            } else {
                setContentView(R.layout.activity_operators_services);
                setupActionBar();
                servicesList = (ListView) findViewById(R.id.lstServices);
                logoText.setText(title);
                iconDrawer.setVisibility(View.GONE);
                iconBack.setVisibility(View.VISIBLE);
                // Full-screen mode: the action bar logo closes the screen through
                // ServiceDetailsCloseListener.
                logoLayout.setOnClickListener(new ServiceDetailsCloseListener(this));
            }

        } else
            Log.i("LOG", "extras is null");
        loadServices();
    }

    /**
     * Each JSON key is one entry, taken in the order json.names() returns. The key equal to the
     * guide title becomes a header view, and every other key becomes a row whose title is the key
     * and whose value is its string. A row counts as active when its value starts with "*" or "#".
     * A JSONException stops the loop, but rows parsed before it are still shown.
     */
    public void loadServices()
    {
        // The adapter is created before the rows are added; it works on serviceItems, and the rows
        // appear once the notify at the end runs.
        adapter = new OperatorServicesAdapter(serviceItems);
        try {
            Log.i("LOG", "value is: " + values);
            JSONObject json = new JSONObject(values);

            for (int i=0; i<json.length();i++) {

                // The guide entry becomes a collapsible list header, the rest become list items
                boolean guide = json.names().getString(i).equals("راهنما");
                boolean active = json.get(json.names().getString(i)).toString().startsWith("*");
                boolean active2 = (json.get(json.names().getString(i)).toString().startsWith("#"));
                ChargeRequest chargeRequest = new ChargeRequest();

                if (guide) {
                    View headerView = getLayoutInflater().inflate(R.layout.operator_services_header, null);
                    // The header is added before setAdapter below, so the list accepts it.
                    servicesList.addHeaderView(headerView);
                    guideWebView = (WebView) headerView.findViewById(R.id.webViewGuide);
                    titleLayout = (LinearLayout) headerView.findViewById(R.id.layoutTitle);
                    guideLayout = (LinearLayout) headerView.findViewById(R.id.layoutGuide);
                    headerText = (TextView) headerView.findViewById(R.id.txtHeader);
                    // For an operator other than mtn, mci or rtl both drawables stay null, so the
                    // title gets no border background.
                    Drawable collapseDrawable = null, expandDrawable = null;

                    switch (operatorName) {
                        case "mtn":
                            collapseDrawable = G.resources.getDrawable(R.drawable.button_mtn_collapse_border);
                            expandDrawable = G.resources.getDrawable(R.drawable.button_mtn_expand_border);
                            break;
                        case "mci":
                            collapseDrawable = G.resources.getDrawable(R.drawable.button_mci_collapse_border);
                            expandDrawable = G.resources.getDrawable(R.drawable.button_mci_expand_border);
                            break;
                        case "rtl":
                            collapseDrawable = G.resources.getDrawable(R.drawable.button_rtl_collapse_border);
                            expandDrawable = G.resources.getDrawable(R.drawable.button_rtl_expand_border);
                            break;
                    }

                    // Before Jelly Bean only setBackgroundDrawable exists, so the older call is
                    // used there.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        titleLayout.setBackgroundDrawable(collapseDrawable);
                    else
                        titleLayout.setBackground(collapseDrawable);

                    headerText.setText(json.names().getString(i));
                    ServiceDetailsHtmlLoader serviceDetailsHtmlLoader = new ServiceDetailsHtmlLoader(this, json, i);
                    // Loading the guide HTML is posted to the main thread handler with the JSON
                    // and this key's index, so it runs after this method returns.
                    G.mainHandler.post(serviceDetailsHtmlLoader);

                    final LinearLayout.LayoutParams glParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                    // The original bottom margin is captured and passed to the toggle listener
                    // along with both drawables, so that expanding and collapsing can restore the
                    // title's layout.
                    final int bottomMargin = glParams.bottomMargin;
                    titleLayout.setOnClickListener(new ServiceDetailsToggleListener(this, glParams, android.os.Build.VERSION.SDK_INT, expandDrawable, bottomMargin, collapseDrawable));

                } else {
                    chargeRequest.title = json.names().getString(i);
                    chargeRequest.value = json.get(json.names().getString(i)).toString();
                    chargeRequest.operatorName = operatorName;
                    chargeRequest.active = active || active2;
                    serviceItems.add(chargeRequest);
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
            Log.i("LOG", " JSONException is: "+e);
        }
        servicesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
