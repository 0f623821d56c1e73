/*
 * Builds the WebView that shows the payment pages, setting the chrome and view clients at
 * construction and applying settings in initSettings. initSettings exposes two JavaScript objects.
 * One is a BackToAndroid built from the pay, login and exit callbacks held at that moment, so
 * their setters must run before initSettings. Each redraw reports to drawCallback, and each
 * invalidation scrolls back to the top once content has height.
 */
package com.brivovia.payment.sdk.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.sdk.BackToAndroid;

@SuppressLint("ViewConstructor")
public class PayWebView extends WebView {

	public boolean touchEnabled = true;
	PointF startPoint = new PointF();
	PointF lastPoint = new PointF();

	public ABSCallBack drawCallback;
	private ABSCallBack payCallback;
	private ABSCallBack loginCallback;
	private ABSCallBack exitCallback;
	
	public PayWebView(Context context, WebChromeClient chrome, WebViewClient client) {
		super(context);
		setWebChromeClient(chrome);
		setWebViewClient(client);
	}

	// Defaults
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("SetJavaScriptEnabled")
	public void initSettings() {

		this.setInitialScale(0);

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocusFromTouch();
		this.requestFocus();
		this.setFocusable(true);
		// On each press and release the listener requests focus if the view lacks it. It returns
		// false so the WebView still processes the touch.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return result;
			}
		});

		class UcGameBridge {
		}

		this.addJavascriptInterface(new UcGameBridge(), "UCGameSDK");
		// BackToAndroid receives the field values as they are now. A later setter call changes
		// only the field, not the object the page sees.
		this.addJavascriptInterface(new BackToAndroid(payCallback,loginCallback,exitCallback),
				"App");

		WebSettings settings = this.getSettings();
		settings.setDefaultTextEncodingName("utf-8");// 设置默认编码格式
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许弹出HTML5窗口
		settings.setNeedInitialFocus(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Multiple-window support combined with automatic window opening lets window.open calls in
		// the page reach the chrome client's onCreateWindow.
		settings.setSupportMultipleWindows(true);
	}
	public void setDrawCallback(ABSCallBack drawCallback) {
		this.drawCallback = drawCallback;
	}
	
	// 充值按钮回调
	public void setPayCallback(ABSCallBack payCallback){
		this.payCallback=payCallback;
	}
	
	// 登陆回调
	public void setLoginCallback(ABSCallBack loginCallback){
		this.loginCallback=loginCallback;
	}
	
	public void setExitCallback(ABSCallBack exitCallback){
		this.exitCallback=exitCallback;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		if(getContentHeight()>0){
			this.scrollTo(0, 0);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawCallback is called on every draw without a null check, so it must be set before the
		// view first draws.
		drawCallback.call();
	}
	
}
