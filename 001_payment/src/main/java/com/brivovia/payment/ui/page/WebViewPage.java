/*
 * Shows a payment web page in a PayWebView, grows it to fit its content, and records the order for
 * later status queries. onStart resets the per-visit flags, saves the order to history in the
 * background and creates a PaymentWallOrderQuery. createUI loads pay_url, or opens page 10008 when
 * it is empty. The pay callback marks the page finished and queues the order in
 * SharedVars.pendingPayOrders, which starts the query; onDestroy queues it if that never happened
 * and reports a failure when the callback passed "01".
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.bridge.LegacyWebConfig;
import com.brivovia.payment.sdk.bridge.WebConfig;
import com.brivovia.payment.sdk.bridge.PayWebView;
import com.brivovia.payment.sdk.bridge.PayWebViewClient;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.handler.OrderQueryTask;
import com.brivovia.payment.sdk.order.handler.PayObserver;
import com.brivovia.payment.sdk.order.handler.PaymentWallOrderQuery;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.ui.BasePage;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewPage extends BasePage implements PayObserver {

	/**
	 * Created fresh in onStart, so needQuery does nothing before then.
	 */
	private OrderQueryTask mObserver;

	protected PayWebView webView;
	LinearLayout.LayoutParams containerParams;

	protected WebViewClient webViewClient;
	/**
	 * Set only once addOrderToStore has queued the order, so a failed add leaves it false and
	 * onDestroy tries again.
	 */
	private boolean haveAddTradeId = false;
	/**
	 * True once the pay callback has fired; close and back then call exitSDK with false instead of
	 * true.
	 */
	private boolean isSuccessPage = false;
	private String Tag = "WebViewPage";

    /**
     * Set when the pay callback's first argument reads "01", ignoring case; onDestroy then sends
     * the failure notice.
     */
    private boolean payFail = false;
    // Grows the web view and its parent container to the content height passed in msg.what
    Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
        	LinearLayout.LayoutParams layoutInfo = (LinearLayout.LayoutParams) webView.getLayoutParams();
        	int maxHeight = layoutInfo.height;
        	// The size only grows. With a current height of 800, content of 1200 sets both views
        	// to 1200, while 600 changes nothing. MATCH_PARENT is -1, so any positive first height
        	// passes.
        	if(msg.what > maxHeight) {
        		layoutInfo.height = msg.what;
        		webView.setLayoutParams(layoutInfo);
        		
        		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getParentContainer().getLayoutParams();
        		layoutParams.height = msg.what;
        		getParentContainer().setLayoutParams(layoutParams);
        	}
        }  
    };

	public WebViewPage() {
		BASE_TAG = Tag;
		pageId = 10009;
		
	}

   
    @Override
    public void RegisterSubObserver(OrderQueryTask mObserver) {
    	
    }

    @Override
    public void RemoveSubObserver(OrderQueryTask mObserver) {
    	
    }

    @Override
    public void needQuery() {
		if(mObserver != null){
			mObserver.startQuery();
		}
    }
    
	@Override
	protected void initData(Context context) {
		
	}

	@Override
	protected View initLayout(Context context) {
		RelativeLayout.LayoutParams lpAll=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout webViewContainer=new LinearLayout(context);
		webViewContainer.setLayoutParams(lpAll);
		webViewContainer.setOrientation(LinearLayout.VERTICAL);
		webViewContainer.addView(createUI(context));
		return webViewContainer;
	}

	@Override
	protected void initListener(Context context) {
		
	}

	@Override
	public boolean onCloseBtnClick() {
		if (isSuccessPage) {
			exitSDK(false);
		} else {
			exitSDK(true);
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		if (isSuccessPage) {
			exitSDK(false);
		} else {
			exitSDK(true);
		}
		return true;
	}

	@Override
	protected void setTitleText(TextView titleView) {
		// Falls back to an empty title when the page data has no pay_title.
		if (getData().containsKey("pay_title")) {
			titleView.setText(getData().getString("pay_title"));
		} else {
			titleView.setText("");
		}

	}
	
	private void addOrderToStore(){
		try {
			// Each queued entry is a one-key map from trade_id to the order's JSON, with isQuery
			// starting as false.
			HashMap<String, JSONObject> orderInfos = new HashMap<String, JSONObject>();
			JSONObject orderInfo = new JSONObject();
			orderInfo.put("isQuery", false);
			orderInfo.put("orderId", getData().getString("trade_id"));
			orderInfo.put("order_time", getData().getString("order_time"));
			
		    orderInfo.put("ext_info", getData().getString("ext_info"));
			orderInfos.put(getData().getString("trade_id"), orderInfo);
            LogFacade.logWarn(Tag, "tradeId:"+getData().getString("trade_id")+" had add to store");
			SharedVars.pendingPayOrders.add(orderInfos);
			// Set before needQuery, so an exception from starting the query still leaves the order
			// counted as added.
			haveAddTradeId=true;
			needQuery();
			
		} catch (Exception e) {
			// Reading trade_id again could itself fail, hence the nested fallback log.
			try {
				LogFacade.logError(Tag, "order"+getData().getString("trade_id")+" add to query store come out an error, cause by："+e.getMessage());
			} catch (Exception e2) {
				LogFacade.logError(Tag, "order add to query store come out an error, cause by："+e2.getMessage());
			}
		}
		
	}
	
	private View createUI(Context context) {

		containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LegacyWebConfig config;
		// API 7 and later get WebConfig, older releases LegacyWebConfig; the web view takes either
		// through the LegacyWebConfig type.
		if (Build.VERSION.SDK_INT >= 7) {
			config = new WebConfig(context);
		} else {
			config = new LegacyWebConfig(context);
		}
		webViewClient = new PayWebViewClient(context);

		Bundle data = getData();
		String orderUrl = data.getString("pay_url");

		webView = new PayWebView(context, config, webViewClient);
		webView.setDrawCallback(new ABSCallBack() {
			
			@Override
			public void call(Object... args) {
				// Content height times scale gives the drawn height. For example, 500 at scale 2.0
				// gives 1000, which is sent as the message code only when nonzero and above the
				// current layout height.
				int hDifference = (int) (webView.getContentHeight() * webView.getScale());
				if(hDifference!=0&&hDifference> ((LinearLayout.LayoutParams) webView.getLayoutParams()).height){
					handler.sendEmptyMessage(hDifference);
				}
			}
		});
		webView.setExitCallback(new ABSCallBack() {
			@Override
			public void call(Object... args) {
				// Leaving from inside the page exits with false, as after a payment.
				exitSDK(false);
			}
		});

		webView.setPayCallback(new ABSCallBack() {
			@Override
			public void call(Object... args) {
		if(args.length>0&&"01".equalsIgnoreCase(String.valueOf(args[0]))){
			payFail=true;
		}
		
					// Any pay callback, failed or not, marks the page finished and queues the
					// order if it is not queued yet.
					isSuccessPage = true;
					if(!haveAddTradeId){
						addOrderToStore();
					}
			
			}
		});
		webView.setLoginCallback(new ABSCallBack() {
			@Override
			public void call(Object... args) {
				try {
					// Posted so the scroll to the top runs after pending layout; failures are only
					// printed.
					getParentScrollView().post(new Runnable() {
						public void run() {
							getParentScrollView().scrollTo(0, 0);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webView.initSettings();

		// Without pay_url nothing is loaded; page 10008 is started with the same data and this
		// page's id.
		if (!TextUtils.isEmpty(orderUrl)) {
			webView.loadUrl(orderUrl);
		} else {
			startPage(10008, data, pageId);
		}
		
		webView.setLayoutParams(containerParams);
		
		return webView;
	}

	@Override
	public void onDestroy() {
		// Queues the order if no pay callback did, so a page left before paying is still queried.
		if(!haveAddTradeId){
			addOrderToStore();
		}
		if(payFail){
            LogFacade.logWarn(Tag, "Start To Notify OrderFail Value To CP");
            // Sends an empty string when trade_id is missing.
            SharedVars.notifyPayFailure(getData().getString("trade_id") == null ?"" : getData().getString("trade_id"));
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Context context) {
		// Unlike the handler, this can also shrink the view, and it resizes only the web view, not
		// its parent container.
		containerParams.height = (int) (webView.getContentHeight() * webView.getScale());
		webView.setLayoutParams(containerParams);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Resetting these lets a restarted page queue and report its order again.
		isSuccessPage = false;
		haveAddTradeId = false;
		updateOrderHistory();
	    payFail=false;
		mObserver = new PaymentWallOrderQuery();
	}
	
	/**
	 * synchronized covers only the scheduling; the insert runs later on TaskRunner, and its
	 * exceptions are only printed.
	 */
	private synchronized void updateOrderHistory() {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
			    try {
					HistoryOrderDao.insertHistoryOrder(baseContext, getData().getString("trade_id"),getData().getString("order_time"),getData().getString("ext_info"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
	
}
