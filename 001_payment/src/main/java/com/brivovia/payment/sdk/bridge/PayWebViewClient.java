/*
 * Handles navigation events for the payment WebView. It logs history updates and resource loads,
 * and cancels pages that raise an SSL error. tel: links go to the phone dialer, and for other URLs
 * the hit-test type decides whether the URL is loaded here. The context given at construction is
 * used only to start the dialer.
 */
package com.brivovia.payment.sdk.bridge;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovia.payment.lib.log2.LogFacade;

/**
 * WebViewClient is usually assigned to a WebView to handle various notifications
 * and requests from the WebView.
 */
public class PayWebViewClient extends WebViewClient {

    private static final String LOG_TAG = "BridgeWebViewClient";

    protected Context context;
    
    public PayWebViewClient(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
    	// Only logs; super is not called.
    	LogFacade.logDebug(LOG_TAG, " url = "+url+" isReload = "+isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    	
    	LogFacade.logDebug("onLoadResource",url);
    	
        super.onLoadResource(view, url);
    }

    
    @Override
    public void onPageFinished(WebView view, String url) {
    	
    	super.onPageFinished(view, url);
        
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
    	super.onPageStarted(view, url, favicon);
        
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    	super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Never load a page whose certificate could not be verified
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
    	LogFacade.logDebug(LOG_TAG, "shouldOverrideUrlLoading url = "+url);
    	
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                // NEW_TASK lets the dial screen start even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            	LogFacade.logWarn(LOG_TAG, "Error dialing " + url + ": " + e.toString());
            }
            // Returning true, even when no dialer exists, keeps the WebView from loading the tel:
            // URL.
            return true;
        }
        
	boolean override = true;

	// A tap on a link gives SRC_ANCHOR_TYPE. That URL is loaded here and true is returned, so the
	// WebView does not load it again.
	WebView.HitTestResult result = view.getHitTestResult();
	if (result != null) {

		int type = result.getType();
		if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			//点击的是链接
			view.loadUrl(url);
		} else if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
			//未知类型
			view.loadUrl(url);
			// Returning false hands the URL back to the WebView. For an unknown hit type it is
			// also loaded here first; other types are left wholly to the WebView.
			override = false;
		} else {
			override = false;
		}
	} else {
		// Without hit-test data the URL is loaded here and true is returned.
		view.loadUrl(url);
		}
		return override;
    }

}
