/*
 * Builds a product selection page: a header, a tip line and a ListView of products, with sizes,
 * colours and gravities read from a JSON config and scaled to the screen width. productListView is
 * created in initLayout, so initLayout has to run before initData and initListener, which both use
 * it. initData takes the shared product list, sorts it by type, binds ProductAdapter and fixes the
 * list's height from the row count. Rows come from getProductItem, which tags its TextViews with
 * fixed ids that the adapter looks up. Tapping a row puts that product into the page data and
 * starts the next page.
 */
package com.brivovia.payment.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.resource.layout.LayoutMetrics;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.SelectMode;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.ui.BasePage;
import com.brivovia.payment.ui.config.BaseWidgetCtrl;
import com.brivovia.payment.ui.config.ProductListPageConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListPage extends BasePage {

	/**
	 * Fixed id given to the name TextView in getProductItem; ProductAdapter finds the view again
	 * by this id, so it must stay distinct from productPriceCmpId.
	 */
	private int produceNameCmpId = 10007001;

	private int productPriceCmpId = 10007002;

	private String TAG = "ProductListPage";

	ListView productListView;

	List<Product> listData;

	/**
	 * Unscaled row height, replaced by the config value in initLayout; both getProductItem and
	 * setListViewHeightBasedOnChildren scale this same value, so rows and the computed list height
	 * agree.
	 */
	private int listViewItemHeight = 80;

	/**
	 * Parsed on the first initLayout call and reused afterwards.
	 */
	private ProductListPageConfig _config;

	private String configFile = "ProductListPage.json";

	public ProductListPage() {
		BASE_TAG = TAG;
		// The click listener passes this id as the last argument of startPage.
		pageId = 10001;
	}

	@Override
	public void onConfigurationChanged(Context baseContext) {
		
	}

	@Override
	protected void initListener(Context baseContext) {
		// productListView must already exist here, so this listener depends on initLayout having
		// run.
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception thrown while logging is printed and ignored, so a logging failure
				// does not stop navigation.
				try {
					LogFacade.logActionDetail(TAG, "Select Product", "pid=" + listData.get(position).getId());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The selected product is added to this page's own data bundle, so the next page
				// gets it under "productInfo" along with whatever the bundle already holds.
				Bundle currentPageData = getData();

				currentPageData.putSerializable("productInfo", listData.get(position));
				// Target defaults to page 10000 and becomes 10002 only when both checks pass: the
				// pay-method show type equals the ordinal of SelectMode.Default, and SMS is among
				// the pay methods. Default mode without SMS, or any other mode, stays on 10000.
				int pageId = 10000;
				if ((SharedVars.authResponse.getRsp_data().getPayMethodShowType() == SelectMode.Default.ordinal())
						&& haveSMSPayType()) {
					pageId = 10002;
				}
				startPage(pageId, currentPageData, ProductListPage.this.pageId);
			}

		});
	}

	/**
	 * Compares each sorted pay-method name to the SMS type's name, ignoring case, and stops at the
	 * first match; an empty array returns false.
	 */
	public static boolean haveSMSPayType() {
		String[] types = SharedVars.authResponse.getRsp_data().getSortedPayMethods();
		boolean haveSMS = false;
		for (String s : types) {
			if (s.equalsIgnoreCase(PaymentType.SMS.getName())) {
				haveSMS = true;
				break;
			}
		}

		return haveSMS;
	}

	@Override
	protected View initLayout(Context baseContext) {
		if (null == _config) {
			_config = ProductListPageConfig.parse(BaseWidgetCtrl.readConfigJson(configFile));
		}
		// This must be read before any row is built or the list height is computed, because both
		// use listViewItemHeight.
		listViewItemHeight = _config.listViewItem.listViewItemHeight;

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(_config.pageRoot.params.width, _config.pageRoot.params.height);

		LinearLayout rootLayout = new LinearLayout(baseContext);
		rootLayout.setLayoutParams(layout);
		rootLayout.setOrientation(_config.pageRoot.orientation);

		// The title comes from the page data key "app_name"; when that key is absent, the language
		// string is used instead.
		String title = getData().getString("app_name");
		if (null == title) {
			title = LanguageManager.getString("templeRun");
		}
		View header = PageSectionComponent.getContentHeaderWithOutPrice(baseContext, title, _config.withoutPriceHeader);
		rootLayout.addView(header);

		// 说明:
		// 加一个tip:这里是可选的item
		LinearLayout.LayoutParams tipsLayout = new LinearLayout.LayoutParams(-1,
				PageUtil.countIntByScreen(60, screenWidth));
		// The top margin comes from LayoutMetrics, and the bottom margin is 5 units; both are
		// scaled by screen width like the other sizes.
		tipsLayout.setMargins(0, PageUtil.countIntByScreen(LayoutMetrics.marginTop(screenWidth), screenWidth), 0,
				PageUtil.countIntByScreen(5, screenWidth));
		TextView tips = new TextView(baseContext);
		tips.setText(LanguageManager.getString("chooseItemTxt"));
		tips.setLayoutParams(tipsLayout);
		tips.setTextColor(_config.tipsTxt.textColor);
		tips.setTextSize(_config.tipsTxt.textSize);
		tips.setBackgroundColor(_config.tipsTxt.background);
		tips.setGravity(_config.tipsTxt.gravity);
		tips.setPadding(PageUtil.countIntByScreen(_config.tipsTxt.paddingLeft, screenWidth),
				PageUtil.countIntByScreen(_config.tipsTxt.paddingTop, screenWidth),
				PageUtil.countIntByScreen(_config.tipsTxt.paddingRight, screenWidth),
				PageUtil.countIntByScreen(_config.tipsTxt.paddingBottom, screenWidth));
		rootLayout.addView(tips);
		
		// In RTL layouts on OS version "2.3.5" only, this replaces the configured tip gravity with
		// left and vertically centred.
		if (LayoutDirection.isRtl()) {
			if (!TextUtils.isEmpty(GlobalVars.osVersion)) {
				if (GlobalVars.osVersion.equalsIgnoreCase("2.3.5")) {
					tips.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}
			}
		}
		
		LinearLayout.LayoutParams listViewLayout = new LinearLayout.LayoutParams(_config.productListView.params.width,
				_config.productListView.params.height);

		productListView = new ListView(baseContext);

		productListView.setLayoutParams(listViewLayout);

		// Removes the separators between rows.
		productListView.setDivider(null);

		rootLayout.addView(productListView);

		return rootLayout;
	}

	@Override
	protected void setTitleText(TextView titleLabel) {
		titleLabel.setText(LanguageManager.getString("productListPageTitleTxt"));
	}

	@Override
	protected void initData(Context baseContext) {
		// listData points to the shared list itself, so the sort below also reorders
		// SharedVars.products; when it is null, an empty list is used and the page shows no rows.
		listData = SharedVars.products;
		if (null == listData) {
			listData = new ArrayList<Product>();
		}
		// Sorts by type in ascending order; for example, products of types 2, 1, 2 end up ordered
		// 1, 2, 2. Collections.sort is stable, so products of equal type keep their relative
		// order.
		Collections.sort(listData, new Comparator() {
			public int compareType(Product o1, Product o2) {
				return o1.getType() - o2.getType();
			}

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareType((Product) arg0, (Product) arg1);
			}
		});

		ProductAdapter adapter = new ProductAdapter();
		productListView.setAdapter(adapter);
		// Sets the list's height to fit every row; this must come after setAdapter, because the
		// method returns without doing anything when there is no adapter.
		setListViewHeightBasedOnChildren(productListView);
		// Resets the list to its top.
		productListView.scrollTo(0, 0);
	}

	// 修改listview 的高度问题 if listview item space is high
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is no row count, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		// Each row view is built and measured, but the value added is the scaled
		// listViewItemHeight rather than the measured height. For example, with 3 rows and a
		// scaled height of 120, the total is 360.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += PageUtil.countIntByScreen(listViewItemHeight, screenWidth);
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider height for each gap between rows (count minus one). With no rows, the
		// loop adds nothing and the factor is -1.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度,最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Holds a row's two TextViews, so a recycled row reuses them without another findViewById.
	 */
	class ViewHolder {
		TextView productName;
		TextView productPrice;
	}

	/**
	 * Reads listData directly, so it shows whatever order initData left the list in; item ids are
	 * simply the positions.
	 */
	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// A new row is built by getProductItem and its views are found by the ids set there; a
			// recycled row already carries its holder as a tag.
			if (convertView == null) {
				convertView = getProductItem(baseContext);
				vh = new ViewHolder();
				vh.productName = (TextView) convertView.findViewById(produceNameCmpId);

				vh.productPrice = (TextView) convertView.findViewById(productPriceCmpId);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Product product = listData.get(position);
			// Type 1 products show the name and use the config's gravity for the price. Any other
			// type hides the name and uses gravity2, so recycled rows are reset either way.
			if (product.getType() == 1) {
				vh.productName.setVisibility(View.VISIBLE);
				vh.productPrice.setGravity(_config.listViewItem.productPrice.gravity);
			} else {
				vh.productName.setVisibility(View.GONE);
				vh.productPrice.setGravity(_config.listViewItem.productPrice.gravity2);
			}
			vh.productName.setText(product.getName());
			// For type 1 the text is price then currency, for example "10 USD", and the order is
			// reversed in RTL as "USD 10". For other types it is a rate line such as "1 USD=100
			// Gems", and in RTL it becomes "Gems100=USD  1".
			if (listData.get(position).getType() == 1) {

				if (!LayoutDirection.isRtl()) {
					vh.productPrice.setText(product.getPrice() + " " + product.getCurrencyId());
				} else {
					vh.productPrice.setText(product.getCurrencyId() + " " + product.getPrice());
				}

			} else {

				if (!LayoutDirection.isRtl()) {
					vh.productPrice.setText("1 " + product.getCurrencyId() + "=" + product.getRate() + " "
							+ product.getName());
				} else {
					vh.productPrice.setText(product.getName() + product.getRate() + "=" + product.getCurrencyId()
							+ "  1");
				}

			}
			return convertView;
		}
	}

	/**
	 * Builds one row. An outer layout with list-item params holds an inner layout with the item
	 * background, which contains the name TextView, the price TextView and an arrow image; every
	 * size comes from the config and is scaled by screen width.
	 */
	public LinearLayout getProductItem(Context context) {

		AbsListView.LayoutParams itemLayout = new AbsListView.LayoutParams(_config.listViewItem.productItemRoot.params.width,
				_config.listViewItem.productItemRoot.params.height);
		LinearLayout itemRootLayout = new LinearLayout(context);
		itemRootLayout.setLayoutParams(itemLayout);
		itemRootLayout.setOrientation(_config.listViewItem.productItemRoot.orientation);

		LinearLayout.LayoutParams productItemLayout = new LinearLayout.LayoutParams(
				_config.listViewItem.productItemLayout.params.width, _config.listViewItem.productItemLayout.params.height);
		productItemLayout.setMargins(0, PageUtil.countIntByScreen(_config.listViewItem.productItemLayout.params.marginTop, screenWidth), 0,
				PageUtil.countIntByScreen(_config.listViewItem.productItemLayout.params.marginBottom, screenWidth));
		LinearLayout productItemLL = new LinearLayout(context);
		productItemLL.setLayoutParams(productItemLayout);
		productItemLL.setOrientation(_config.listViewItem.productItemLayout.orientation);
		productItemLL.setGravity(_config.listViewItem.productItemLayout.gravity);
		productItemLL.setBackgroundDrawable(DrawableFactory.createItemBackground());

		// 说明其中的item是三个
		PageUtil.countIntByScreen(40, screenWidth);

		// 产品名称
		LinearLayout.LayoutParams productNameLayout = new LinearLayout.LayoutParams(_config.listViewItem.productName.params.width,
				_config.listViewItem.productName.params.height);

		productNameLayout.setMargins(PageUtil.countIntByScreen(_config.listViewItem.productName.params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(_config.listViewItem.productName.params.marginTop, screenWidth), PageUtil.countIntByScreen(_config.listViewItem.productName.params.marginRight,
						screenWidth), PageUtil.countIntByScreen(_config.listViewItem.productName.params.marginBottom, screenWidth));
		TextView productName = new TextView(context);
		// These ids are what ProductAdapter.getView looks up, so they must match the fields used
		// there.
		productName.setId(produceNameCmpId);
		productName.setLayoutParams(productNameLayout);
		productName.setGravity(_config.listViewItem.productName.gravity);
		productName.setTextSize(_config.listViewItem.productName.textSize);
		productName.setTextColor(_config.listViewItem.productName.textColor);

		// product price
		LinearLayout.LayoutParams productPriceLayout = new LinearLayout.LayoutParams(
				_config.listViewItem.productPrice.params.width, _config.listViewItem.productPrice.params.height);
		// The weight from the config controls how the price view shares the row's remaining width
		// with the name and the arrow.
		productPriceLayout.weight = _config.listViewItem.productPrice.params.weight;
		productPriceLayout.setMargins(PageUtil.countIntByScreen(_config.listViewItem.productPrice.params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(_config.listViewItem.productPrice.params.marginTop, screenWidth), PageUtil.countIntByScreen(_config.listViewItem.productPrice.params.marginRight,
						screenWidth), PageUtil.countIntByScreen(_config.listViewItem.productPrice.params.marginBottom, screenWidth));
		TextView productPrice = new TextView(context);
		productPrice.setId(productPriceCmpId);
		productPrice.setLayoutParams(productPriceLayout);
		productPrice.setGravity(_config.listViewItem.productPrice.gravity);
		productPrice.setTextSize(_config.listViewItem.productPrice.textSize);
		productPrice.setTextColor(_config.listViewItem.productPrice.textColor);

		// rightArrow
		LinearLayout.LayoutParams rightArrowLayout = new LinearLayout.LayoutParams(
				PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.width, screenWidth),
				PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.height, screenWidth));

		rightArrowLayout.setMargins(PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.marginLeft, screenWidth),
				PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.marginTop, screenWidth), PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.marginRight,
						screenWidth), PageUtil.countIntByScreen(_config.listViewItem.rightArrow.params.marginBottom, screenWidth));
		ImageView rightArrow = new ImageView(context);
		rightArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rightArrow.setLayoutParams(rightArrowLayout);
		// In RTL the same arrow image is loaded with an extra 180 argument, the value used for the
		// flipped arrow.
		if (!LayoutDirection.isRtl()) {
			rightArrow.setImageDrawable(getDrawable(context, "uc.9game.rightarrow.png"));
		} else {
			rightArrow.setImageDrawable(getDrawable(context, "uc.9game.rightarrow.png", 180.0F));
		}
		
		
		// In RTL the children are added in reverse order, so the arrow and name swap ends.
		if (!LayoutDirection.isRtl()) {
			productItemLL.addView(productName);
			productItemLL.addView(productPrice);
			productItemLL.addView(rightArrow);
		} else {
			productItemLL.addView(rightArrow);
			productItemLL.addView(productPrice);
			productItemLL.addView(productName);
		}

		// Overrides the configured row height with the scaled listViewItemHeight, the same value
		// summed in setListViewHeightBasedOnChildren, so the list's height matches its rows.
		itemLayout.height = PageUtil.countIntByScreen(listViewItemHeight, screenWidth);

		itemRootLayout.addView(productItemLL);

		return itemRootLayout;
	}

}
