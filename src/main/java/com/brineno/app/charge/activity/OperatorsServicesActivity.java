/*
 * Lists the service categories of one operator from the operatorName and operatorServices extras
 * that OperatorsActivity sets. onCreate builds the action-bar title from a fixed prefix plus the
 * string resource named by operatorName. It then parses operatorServices and appends one
 * ChargeRequest for each top-level key to serviceItems, the list that backs the
 * ServiceCategoryAdapter.
 */
package com.brineno.app.charge.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.ServiceCategoryAdapter;
import com.brineno.app.charge.model.ChargeRequest;
import com.brineno.app.res_1054.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorsServicesActivity extends BaseActionBarActivity {

    ArrayList serviceItems = new ArrayList();
    JSONObject servicesJson;

    public ArrayAdapter adapter;


    @Override
    protected void onResume() {
        // Rebinding on every resume keeps G.currentActivity pointing at this screen, since
        // OperatorsActivity uses it as the context for starting activities.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators_services);
        setupActionBar();

        // Both extras are required: a missing extras bundle, or no string resource named
        // operatorName, stops onCreate with an exception.
        Bundle extras = getIntent().getExtras();
        String operatorName = extras.getString("operatorName");
        String operatorServices = extras.getString("operatorServices");
        String actionBarTitle = "خدمات " + getResources().getString(getResources().getIdentifier(operatorName, "string", getPackageName()));
        logoText.setText(actionBarTitle);
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(new OperatorsServicesBackListener(this));


        ListView listView = (ListView) findViewById(R.id.lstServices);
        adapter = new ServiceCategoryAdapter(serviceItems);

        try {
            servicesJson = new JSONObject(operatorServices);
            Iterator keys = servicesJson.keys();
            // Each top-level key becomes one list row. title holds the service name, value
            // holds that service's JSON text and operatorName holds the operator.
            // ServiceCategoryAdapter reads these fields.
            while (keys.hasNext()) {
                String serviceName = keys.next().toString();
                // Each top-level value must be a JSON object; the first one that is not throws,
                // and only the rows added before it are listed.
                JSONObject serviceJson = servicesJson.getJSONObject(serviceName);
                ChargeRequest newService = new ChargeRequest();
                newService.title = serviceName;
                newService.value = serviceJson.toString();
                newService.operatorName = operatorName;
                serviceItems.add(newService);
            }
        } catch (JSONException e) {
            Log.i("LOG", "JSONException in operators services activity is: " + e);
            e.printStackTrace();
        }
        // The adapter is attached after the try block, so a partial or empty list is still shown
        // when parsing fails.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
