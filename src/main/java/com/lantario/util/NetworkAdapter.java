/*
 * Builds URLs for two backends, the linked site and a manager service, and sends JSON requests to
 * them through one lazily created Volley queue. Base addresses and the access code come from
 * default shared preferences. They are read each time a URL or header is built, so changed
 * settings apply to the next request. sendJson maps a numeric type to a backend and HTTP method,
 * wraps the body in a JsonObjectRequest that adds an access-code header, then queues it with
 * caching off.
 */
package com.lantario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkAdapter {
    public static final String TAG = NetworkAdapter.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public Context mContext;
    public SharedPreferences mPreferences;
    public static NetworkAdapter mInstance;

    /**
     * Each construction replaces the static instance, so getInstance returns null until one exists
     * and afterwards the most recent one.
     */
    public NetworkAdapter(Context context) {
        this.mContext = context.getApplicationContext();
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        NetworkAdapter.mInstance = this;
    }

    public static synchronized NetworkAdapter getInstance() {
        return mInstance;
    }

    public String getServerActionUrl(String action) {
        return "https://" + mPreferences.getString("linked_site_domain", "") + "/helper_scripts/driver_interface.php?action=" + action;
    }

    public String getManagerActionUrl(String action) {
        // The action is appended directly, so the stored manager URL must end with the path
        // separator.
        return mPreferences.getString("manager_url", "https://api.example/api/dbp/driverapp/") + action;
    }

    /** Gets the linked web site access code from the shared preferences */
    public String getAccessCode() {
        return mPreferences.getString("linked_site_access_code", "");
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the application context, so the queue does not hold an
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public void addToRequestQueue(Request request, String tag) {
        // An empty or null tag falls back to the class name, so requests can still be cancelled by
        // tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    public void sendJson(int type, String action, JSONObject content,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = "";
        int method = 0;
        // Even types go to the linked site and odd types to the manager; 0 and 1 use GET, 2 and 3
        // use POST. For example, type 3 with action "x" posts to the manager URL plus "x". Any
        // other type leaves the URL empty.
        switch(type) {
            case 0:
                url = getServerActionUrl(action);
                method = Request.Method.GET;
                break;
            case 1:
                url = getManagerActionUrl(action);
                method = Request.Method.GET;
                break;
            case 2:
                url = getServerActionUrl(action);
                method = Request.Method.POST;
                break;
            case 3:
                url = getManagerActionUrl(action);
                method = Request.Method.POST;
                break;
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(method,
                url, content, listener, errorListener) {
            @Override
            public Map getHeaders(){
                HashMap headers = new HashMap();
                // Volley calls this when it sends the request, so the code is read from
                // preferences at that point.
                headers.put("X-ACCESS-CODE", getAccessCode());
                return headers;
            }
        };

        addToRequestQueue(jsonObjReq, "json_obj_req");
    }
}
