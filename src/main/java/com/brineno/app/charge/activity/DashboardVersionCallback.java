package com.brineno.app.charge.activity;

import com.brineno.app.charge.G;
import com.brineno.app.charge.network.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dashboard's version-check response. When result.Status is "Success", it copies the
 * minimum version, latest version and download URL onto the activity and the payment-gateway flag
 * into G.isEnabled. If the latest version is above the installed one, it posts an update dialog to
 * the main handler. Timeouts and request errors are ignored.
 */
class DashboardVersionCallback implements RequestCallback {
	
	DashboardActivity activity;
	
	DashboardVersionCallback(DashboardActivity parent){
		activity = parent;
	}

	@Override
	public void onResponse(String responseString, int code){
		G.logDebug(responseString);
		try {
			JSONObject response = (new JSONObject(responseString)).getJSONObject("result");
			if(response.getString("Status").trim().equals("Success")){
				activity.minPackageVersion = response.getInt("MinVersion");
				activity.apkVersion = response.getInt("Version");	
				activity.downloadUrl = response.getString("DownloadURL");
				G.isEnabled = response.getBoolean("OnlinePaymentGateway");
				// a newer version than the installed one is available
				if(activity.apkVersion > activity.installedVersionCode)
					G.mainHandler.post(new UpdateDialogRunnable(this));
			}
		} catch (JSONException e) {
			// Only the stack trace is printed; fields read before the missing or mistyped key stay
			// updated.
			e.printStackTrace();
		}
	}

	@Override
	public void onSocketTimeout(){
	}
	
	@Override
	public void onError(){
		
	}

	@Override
	public void onConnectTimeout() {
	}

}
