/*
 * Prints a web page. doWebViewPrint loads the URL into an offscreen WebView, sending the stored
 * access code as a header. When loading finishes, the client posts a LoadingFinishedEvent on the
 * app bus, then createWebPrintJob hands the WebView's print adapter to the system PrintManager
 * under the saved job name. The started job is added to mPrintJobs. mWebView holds the view from
 * the load call until that point, then is cleared. createWebPrintJob relies on the context and job
 * name set by doWebViewPrint.
 */
package com.lantario.util;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.events.LoadingFinishedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class Print {
    public Context mActivity;
    public String mPageUrl;
    public String mJobName;
    public ArrayList mPrintJobs = new ArrayList(0);
    public WebView mWebView;

    public void doWebViewPrint(Context context, String pageUrl, String jobName) {
        this.mActivity = context;
        this.mPageUrl = pageUrl;
        this.mJobName = jobName;
        WebView webView = new WebView(this.mActivity);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView itself follow links and redirects instead of
            // handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.e("Page loading error: %s", description);
            }

            public void onPageFinished(WebView view, String url) {
                MyApp.getBus().post(new LoadingFinishedEvent());
                Timber.i("page finished loading %s", url);
                Print.this.createWebPrintJob(view);
                Print.this.mWebView = null;
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        // Uses the same preference key as NetworkAdapter's access code header.
        extraHeaders.put("X-ACCESS-CODE", MyApp.getInstance().getPreferences().getString("linked_site_access_code", ""));
        webView.loadUrl(this.mPageUrl, extraHeaders);
        this.mWebView = webView;
    }

    public final void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) this.mActivity.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        // Default print attributes leave page size and margins to the print dialog.
        PrintJob printJob = printManager.print(this.mJobName, printAdapter, new PrintAttributes.Builder().build());
        this.mPrintJobs.add(printJob);
    }
}
