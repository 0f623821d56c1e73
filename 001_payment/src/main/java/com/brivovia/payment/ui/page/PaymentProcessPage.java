/*
 * Shows the payment-in-progress page: a header with a processing title and tip text, then a bottom
 * bar with an enquiry button and a back-to-game button, sized from a JSON config. On start the
 * page puts its order (trade_id from getData()) into SharedVars.pendingQueryOrders, sets itself as
 * SharedVars.notifyCallback and asks a FortumoOrderHandler to start querying. Query results come
 * back through call(). call() opens a result page only for this page's order, and only while this
 * page is the current one. onStop clears the callback, and orientation changes resize the header
 * and flip the bottom bar's orientation.
 */
package com.brivovia.payment.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.handler.FortumoOrderHandler;
import com.brivovia.payment.sdk.order.handler.OrderQueryTask;
import com.brivovia.payment.sdk.order.handler.PayObserver;
import com.brivovia.payment.ui.BasePage;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.PaymentProcessPageConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentProcessPage extends BasePage implements PayObserver {

	private final String Tag = "PaymentProcessPage";
	
	/**
	 * Created in onStart. needQuery does nothing while this is still null.
	 */
	private OrderQueryTask mObserver; // 订单查询
	
	/**
	 * Measured once in getContentHeader and reused by onConfigurationChanged, so a rotation can
	 * recompute the header height without measuring the title again.
	 */
	private int titleHeight = 0;
	
	private PaymentProcessPageConfig _config;
	
	private String configFile = "PaymentProcessPage.json";
	
	/**
	 * Kept as a field so onConfigurationChanged can change its height in place after the layout is
	 * built.
	 */
	LinearLayout.LayoutParams tipsLayoutParams;
	
	/**
	 * Kept as a field, like bottom, so onConfigurationChanged can reset the bar height to its new
	 * measured value.
	 */
	LinearLayout.LayoutParams bottomParams;
	
	private LinearLayout bottom;
	
	Dialog dialog = null;
	
	public PaymentProcessPage() {
		
		// call() compares this id with SharedVars.currentPageId to decide whether this page should
		// react to a query result.
		pageId = 10003;
		BASE_TAG = "PaymentProcessPage";
	}

	@Override
	protected void initData(Context context) {
		
	}

	@Override
	protected View initLayout(Context context) {
		
		// The config is parsed only on the first build and reused when the layout is built again.
		if (_config == null) {
			_config = PaymentProcessPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		
		RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(_config.pageRoot.params.width, _config.pageRoot.params.height);
		
		LinearLayout contentRoot = new LinearLayout(context);
		contentRoot.setLayoutParams(pageLayoutParams);
		contentRoot.setGravity(_config.pageRoot.gravity);
		contentRoot.setOrientation(_config.pageRoot.orientation);
		
		contentRoot.addView(getContentHeader(context));
		contentRoot.addView(getBottomPart(context));
		
		return contentRoot;
	}
	
	private LinearLayout getContentHeader(Context context) {
		
		LinearLayout mLayout = new LinearLayout(context);
		
		mLayout.setOrientation(_config.contentRoot.orientation);
		mLayout.setGravity(_config.contentRoot.gravity);
		mLayout.setBackgroundDrawable(DrawableFactory.createContentBackground());
		
		// The header area is 180 scaled units tall in landscape and 240 in portrait, scaled by
		// screenWidth through countIntByScreen.
		int imgHeight = baseContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? PageUtil.countIntByScreen(180, screenWidth)
				: PageUtil.countIntByScreen(240, screenWidth);
		
		/** 组件 --> 标题  **/
		View titleView = PageSectionComponent.getProcessingHeader(context, _config.processingHeader);
		// Measuring with a zero spec (unspecified) gives the title's natural height before it is
		// attached. For example, a title of 50 plus an image height of 240 gives a tips layout 290
		// tall.
		titleView.measure(0, 0);
		
		this.titleHeight = titleView.getMeasuredHeight();
		int totalHeight = imgHeight + this.titleHeight;
		tipsLayoutParams = new LinearLayout.LayoutParams(_config.tipsLayout.params.width, totalHeight);
		
		LinearLayout tipsLayout = new LinearLayout(context);
		tipsLayout.setOrientation(_config.tipsLayout.orientation);
		tipsLayout.setLayoutParams(tipsLayoutParams);
		tipsLayout.setGravity(_config.tipsLayout.gravity);
		tipsLayout.addView(titleView);
		/** 加载处理文本 **/
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(_config.textTips.params.width, _config.textTips.params.height);
		tipsParams.setMargins(PageUtil.countIntByScreen(_config.textTips.params.marginLeft, screenWidth), PageUtil.countIntByScreen(_config.textTips.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.textTips.params.marginRight, screenWidth), PageUtil.countIntByScreen(_config.textTips.params.marginBottom, screenWidth));
		TextView tips = new TextView(context);
		tips.setLayoutParams(tipsParams);
		tips.setSingleLine(false);
		tips.setText(LanguageManager.getString("progressContentTips"));
		tips.setGravity(_config.textTips.gravity);
		tips.setTextColor(_config.textTips.textColor);
		tips.setTextSize(_config.textTips.textSize);
		// Some layout directions get extra line spacing: 1 px added and a 1.2 multiplier.
		if(LayoutDirection.needsLineSpacing())
		{
			tips.setLineSpacing(1F,1.2F);
		}
		
		tipsLayout.addView(tips);
		
		mLayout.addView(tipsLayout);
		/** 页面加载结束 **/

		return mLayout;
	}
	
	private LinearLayout getBottomPart(Context context){
		
		bottomParams = new LinearLayout.LayoutParams(_config.bottom.params.width, _config.bottom.params.height);
		bottomParams.setMargins(PageUtil.countIntByScreen(_config.bottom.params.marginLeft, screenWidth), PageUtil.countIntByScreen(_config.bottom.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.bottom.params.marginRight, screenWidth), PageUtil.countIntByScreen(_config.bottom.params.marginBottom, screenWidth));
		
		bottom = new LinearLayout(context);
		bottom.setLayoutParams(bottomParams);
		
		// In landscape the two buttons sit side by side; in portrait they stack.
		// onConfigurationChanged later toggles between the two.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottom.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			bottom.setOrientation(LinearLayout.VERTICAL);
		}
		bottom.setGravity(Gravity.CENTER);
		
		//查询按钮
		LinearLayout.LayoutParams enquiryBtnLayoutParams = new LinearLayout.LayoutParams(_config.enquiryBtn.params.width, PageUtil.countIntByScreen(_config.enquiryBtn.params.height, screenWidth));
		
		enquiryBtnLayoutParams.setMargins(PageUtil.countIntByScreen(_config.enquiryBtn.params.marginLeft, screenWidth), PageUtil.countIntByScreen(_config.enquiryBtn.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.enquiryBtn.params.marginRight, screenWidth), PageUtil.countIntByScreen(_config.enquiryBtn.params.marginBottom, screenWidth));
		
		enquiryBtnLayoutParams.weight = _config.enquiryBtn.params.weight;
		
		Button enquiryBtn = new Button(context);
		enquiryBtn.setLayoutParams(enquiryBtnLayoutParams);
		enquiryBtn.setText(LanguageManager.getString("enquiryBtnTxt"));
		enquiryBtn.setBackgroundDrawable(DrawableFactory.createPressState(DrawableFactory.createRoundRect(-8799206, PageUtil.countIntByScreen(33, screenWidth))
				, DrawableFactory.createRoundRect(-9853929, PageUtil.countIntByScreen(33, screenWidth))));
		enquiryBtn.setTextColor(_config.enquiryBtn.textColor);
		enquiryBtn.setTextSize(_config.enquiryBtn.textSize);
		
		// The final height is the larger of the measured height and 60 scaled units. For example,
		// a measured 48 against a default of 60 gives 60, so the button never drops below the
		// default.
		enquiryBtn.measure(0, 0);
		int enquiryBtnHeight = enquiryBtn.getMeasuredHeight();
		int defaultBtnHeight = PageUtil.countIntByScreen(60, screenWidth);
		enquiryBtnLayoutParams.height = enquiryBtnHeight > defaultBtnHeight ? enquiryBtnHeight : defaultBtnHeight;
		
		enquiryBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The queue check runs on a TaskRunner thread, and the toast below is shown at
				// once without waiting for it.
				TaskRunner.execute(new Runnable() {
					
					@Override
					public void run() {
						// The list is shared with other threads, so the scan and any re-add happen
						// under its lock. Each entry is a map whose first key is an order id, as
						// addToQueryStore builds it, and the match against trade_id ignores case.
						synchronized (SharedVars.pendingQueryOrders) {
							boolean flag = false;
							String hasThisOrderId = "";
							for(int i = 0 ; i < SharedVars.pendingQueryOrders.size() ; i++){
								flag = false;
								hasThisOrderId = SharedVars.pendingQueryOrders.get(i).keySet().iterator().next();
							
								if(hasThisOrderId.equalsIgnoreCase(getData().getString("trade_id"))){
									flag = true;
									break;
								}
							}
							// If the loop ends without a match, hasThisOrderId still holds the
							// last key scanned, so it is cleared here. With an empty list it stays
							// "", and the order is added.
							if(!flag){
								hasThisOrderId = "";
							}
						
							// 订单不在查询队列中时重新加入
							if("".equalsIgnoreCase(hasThisOrderId)){
								// Adds the order and, through addToQueryStore, restarts the query
								// only when the order is not already queued, so repeated taps do
								// not add duplicates.
								addToQueryStore();
							}
						}
					}
				});
				
				Toast.makeText(baseContext, LanguageManager.getString("orderQueryingToast"), Toast.LENGTH_SHORT).show();
			}
		});
		
		bottom.addView(enquiryBtn);
		
		/** 查询结束 **/
		
		LinearLayout.LayoutParams backBtnLayoutParams = new LinearLayout.LayoutParams(_config.backToGameBtn.params.width, PageUtil.countIntByScreen(_config.backToGameBtn.params.height, screenWidth));
		
		backBtnLayoutParams.weight = _config.backToGameBtn.params.weight;
		backBtnLayoutParams.setMargins(PageUtil.countIntByScreen(_config.backToGameBtn.params.marginLeft, screenWidth), PageUtil.countIntByScreen(_config.backToGameBtn.params.marginTop, screenWidth),
				PageUtil.countIntByScreen(_config.backToGameBtn.params.marginRight, screenWidth), PageUtil.countIntByScreen(_config.backToGameBtn.params.marginBottom, screenWidth));
		
		Button backBtn = new Button(context);
		backBtn.setText(LanguageManager.getString("backToGameBtnTxt"));
		backBtn.setBackgroundDrawable(DrawableFactory.createPressState(DrawableFactory.createRoundRect(ColorPalette.SECONDARY_BUTTON_COLOR, PageUtil.countIntByScreen(33, screenWidth))
				, DrawableFactory.createRoundRect(-1338617, PageUtil.countIntByScreen(33, screenWidth))));
		backBtn.setTextColor(_config.backToGameBtn.textColor);
		backBtn.setTextSize(_config.backToGameBtn.textSize);
		backBtn.setLayoutParams(backBtnLayoutParams);
		
		backBtn.measure(0, 0);
		// Same rule as the enquiry button: the taller of the measured height and 60 scaled units.
		int backBtnHeight = backBtn.getMeasuredHeight();
		int backBtnDefaultHeight = PageUtil.countIntByScreen(60, screenWidth);
		backBtnLayoutParams.height = backBtnHeight > backBtnDefaultHeight ? backBtnHeight : backBtnDefaultHeight;
		
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The back-to-game button passes false to exitSDK, while the close button and the
				// back key pass true.
				exitSDK(false);
			}
		});
		
		bottom.addView(backBtn);
		
		// The bar is measured once both buttons are in it, and its own height is set to that
		// measured value.
		bottom.measure(0, 0);
		bottomParams.height = bottom.getMeasuredHeight();
		bottom.setLayoutParams(bottomParams);
		
		return bottom;
	}

	@Override
	protected void initListener(Context context) {
		
	}

	@Override
	protected void setTitleText(TextView titleView) {
		// 标题栏为支付处理
		titleView.setText(LanguageManager.getString("payProgressPageTitle"));
	}

	@Override
	public boolean onCloseBtnClick() {
		exitSDK(true);
		return true;
	}
	
	@Override
	public boolean onBackPressed() {
		exitSDK(true);
		return true;
	}

	@Override
	public void onConfigurationChanged(Context context) {
		
		// If this runs before initLayout, tipsLayoutParams or bottom is still null; the
		// NullPointerException is caught and logged here.
		try {
			int imgHeight = baseContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? PageUtil.countIntByScreen(180, screenWidth)
					: PageUtil.countIntByScreen(240, screenWidth);
			int totalHeight = imgHeight + this.titleHeight;
			tipsLayoutParams.height = totalHeight;
			
			// Flips the current orientation instead of reading the new one, so it stays in step
			// only if it is called once for each switch between landscape and portrait.
			if (bottom.getOrientation() == LinearLayout.VERTICAL) {
				bottom.setOrientation(LinearLayout.HORIZONTAL);
			}else{
				bottom.setOrientation(LinearLayout.VERTICAL);
			}
			bottom.measure(0, 0);
			bottomParams.height = bottom.getMeasuredHeight();
			bottom.setLayoutParams(bottomParams);
		} catch (Exception e) {
			LogFacade.logError(Tag, "onConfigurationChanged err:"+e.getMessage());
		}
		
	}

	@Override
	public void needQuery() {
		// Does nothing until onStart has created mObserver.
		if(mObserver != null)
			mObserver.startQuery();
	}

	@Override
	public void RegisterSubObserver(OrderQueryTask thisObserver) {
		
	}

	@Override
	public void RemoveSubObserver(OrderQueryTask observer) {
		
	}

	/**
	 * obj[0] is the result code as text and obj[1] is an order id. The page reacts only when
	 * SharedVars.currentPageId equals this page's id and the id matches trade_id, so results for other
	 * orders are ignored. The same check applies whether the SDK activity is in front or in the
	 * background. In the background branch, errors are printed and dropped.
	 */
	@Override
	public void call(Object... obj) {
		
		if(obj.length > 0){
			// A result code that is not a number throws here, outside the try block, before either
			// branch runs.
			int result = Integer.valueOf(obj[0].toString());
			
			// Same check in both branches; only the background branch catches exceptions and
			// prints them.
			if (PageUtil.isSDKActivity(baseContext)) {
				if (SharedVars.currentPageId == pageId) {
					if(getData().getString("trade_id").equalsIgnoreCase(obj[1].toString())){
						startPage(result,getData(),pageId);
					}
				}
			}else{
				try {
					if (PageUtil.isSDKActivityBackground(baseContext)) {
						if (SharedVars.currentPageId == pageId){
							if(getData().getString("trade_id").equalsIgnoreCase(obj[1].toString())){
								startPage(result,getData(),pageId);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// onStart sets the callback again through addToQueryStore, so it is cleared only between
		// stop and the next start.
		SharedVars.notifyCallback = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		LogFacade.logDebug(Tag, "get in result query!");
		// Each start creates a new handler before the order is queued and the query is triggered.
		mObserver = new FortumoOrderHandler();
		addToQueryStore();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds a one-entry map keyed by trade_id with isQuery set to false, the order id, order_time
	 * and ext_info, and appends it to the shared list. It does not check for duplicates itself:
	 * onStart adds every time, while the enquiry button checks first.
	 */
	private void addToQueryStore(){
		try {
			
			HashMap<String,JSONObject> data = new HashMap<String,JSONObject>();
			JSONObject value = new JSONObject();
			value.put("isQuery",false);
			value.put("orderId", getData().getString("trade_id"));
			value.put("order_time", getData().getString("order_time"));
			value.put("ext_info", getData().getString("ext_info"));
			data.put(getData().getString("trade_id"), value);
			LogFacade.logWarn(Tag,"tradeId:"+ getData().getString("trade_id")+" had add to store");
			SharedVars.pendingQueryOrders.add(data);
			
			// The callback is registered before needQuery, so call() can receive results from the
			// query started next.
			SharedVars.notifyCallback = this;
			needQuery();
			
		} catch (Exception e) {
			// getData().getString can itself throw, so logging falls back to a message without the
			// order id.
			try {
				LogFacade.logError(Tag, "order"+ getData().getString("trade_id")+" add to query store come out an error, cause by\uff1a"+e.getMessage());
			} catch (Exception e1) {
				LogFacade.logError(Tag, "order add to query store come out an error, cause by\uff1a"+e1.getMessage());
			}
		}
	}
}
