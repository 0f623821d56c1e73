/*
 * Customizes WebView chrome callbacks for the payment pages. Pop-up windows get a fresh
 * JavaScript-enabled WebView that shares this client, and JavaScript prompts are refused. A
 * non-cancelable loading dialog is built on the first progress report and dismissed once progress
 * passes 80. Because the dialog state lives in two fields, one instance manages a single dialog
 * for its whole life.
 */
package com.brivovia.payment.sdk.bridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.DialogUtil;

public class LegacyWebConfig extends WebChromeClient {
	public static final String TAG = "BridgeChromeClient";
	private Context context;
	private ProgressDialog progressDialog = null;
	/**
	 * Once set to true it stays true, so later page loads get no new dialog. While dialog creation
	 * keeps failing it stays false, and each progress report tries again.
	 */
	private boolean dialogCreated = false;

	public LegacyWebConfig(Context context) {
		this.context = context;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	private void scrollToY(final WebView webView, final int scrollY){
		webView.postDelayed(new Runnable() {
			public void run() {
				webView.scrollTo(0, scrollY);  
				Log.e("WebView", "jumpToY"); 
		   }
		}, 300);
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// The new view has JavaScript but no WebViewClient. Handing it back through the
		// WebViewTransport in resultMsg and sending the message routes the pop-up content into it.
		// Returning true reports that a window was made.
		WebView newWebView = new WebView(this.context);
		WebSettings settings = newWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		newWebView.setWebChromeClient(this);
		WebViewTransport transport = (WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}
	
	public void chooseFile(ValueCallback<Uri> uploadMsg) {
		chooseFile(uploadMsg, "*/*");
	}

	public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType) {
		chooseFile(uploadMsg, acceptType, "");	
	}

	public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
	}
	
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Cancelling answers every prompt() call in the page with null. Returning true stops the
		// WebView from showing its own prompt dialog.
		result.cancel();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (dialogCreated == false) {
			// With no context the method returns before calling super, so the base progress
			// handling is skipped as well.
			if (context==null)
				return;
			progressDialog = DialogUtil.createProgressDialog(context, "", LanguageManager.getString("loadWeb"), null);
			if (progressDialog==null)
				return;
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			dialogCreated = true;
		}
		// For example, progress 10 builds the dialog and progress 85 dismisses and drops it. Later
		// calls find it null and do nothing.
		if (newProgress > 80 && progressDialog != null) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				LogFacade.logWarn(TAG, "user close the webViewPage too fast");
			}
		}
		super.onProgressChanged(view, newProgress);
	}


}
