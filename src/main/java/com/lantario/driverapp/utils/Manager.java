/*
 * Builds the identifying data the app sends to its server and uses it to ping the server.
 * getRequestData collects the stored access code, an installation id and the app's version name
 * into a map, and touch sends that map as JSON in a DELETE request to "touch" only when the app is
 * linked.
 */
package com.lantario.driverapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.util.Installation;
import com.lantario.util.NetworkAdapter;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class Manager {
	
    public static String getAccessCode() {
	    SharedPreferences mPreferences = MyApp.getInstance().getPreferences();
	    // The preference key is a string resource, and an empty string is returned when no code is
	    // stored.
	    return mPreferences.getString(MyApp.getInstance().getApplicationContext().getString(R.string.linked_site_access_code), "");
    }
    
    public static HashMap getRequestData() {
        HashMap data = new HashMap();

		Context context = MyApp.getInstance().getApplicationContext();
		// "0" is sent as the version if the package info cannot be read.
		String softwareVersion = "0";
		try {
			PackageManager
					manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			softwareVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        // The map is raw and untyped; callers such as touch wrap it in a JSONObject with keys
        // code, uid and version.
        data.put("code", getAccessCode());
        data.put("uid", Installation.id(MyApp.getInstance().getApplicationContext()));
        data.put("version", softwareVersion);
        Timber.d("Software version: %s", softwareVersion);
        
        return data;
    }
	
	public static void touch() {
		// Nothing is sent while the app is not linked to a site.
		if(MyApp.getInstance().isLinked()) {
			JSONObject params = new JSONObject(getRequestData());
			NetworkAdapter.getInstance().sendJson(
					Request.Method.DELETE,
					"touch",
					params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					});
		}
	}
}
