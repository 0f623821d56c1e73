/*
 * Base class for the SDK's payment pages, each built in code and driven through a Handler supplied
 * by the host. init stores the context, handler and data, records the shorter screen side, then
 * calls the subclass hooks initLayout, initListener and initData in that order. Navigation and
 * exits are posted as Messages to that Handler: finish, the title back button, startPage, exitSDK
 * and the failure helpers all send through it. The message code is a page id or an action code.
 * The parent-view lookups cast the context to Activity and cache the views they find.
 */
package com.brivovia.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.billing.InAppBillingHelper;
import com.brivovia.payment.lib.callback.Callback;
import com.brivovia.payment.lib.dialog.DialogScrollView;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.ui.page.PageSectionComponent;
import com.brivovia.payment.ui.page.PageUtil;

public abstract class BasePage implements Callback {

    /**
     * Set by init. The parent-view lookups cast it to Activity, so a page must be initialised with
     * an Activity context before those lookups are called.
     */
    protected Context baseContext;
    public int pageId;
    /**
     * Set by init. Every navigation helper sends through it, so calling any of them before init
     * fails with a NullPointerException.
     */
    protected Handler mHandler;
    private Bundle mData;
    protected View page;
    protected View rootLayout;
    protected View container;
    protected DialogScrollView scrollView;
    /**
     * Shorter of the display's width and height, used to scale title-bar sizes.
     */
    protected int screenWidth;
    /**
     * Page id sent as the message code when this page is left through finish or through the title
     * back button.
     */
    public int parentPage;

    /**
     * When this is empty, exitSDK sends no EXIT_TAG bundle.
     */
    public String BASE_TAG = "";

    public abstract void onConfigurationChanged(Context context);

    public void init(Context context, Handler handler, Bundle data) {
        baseContext = context;
        mHandler = handler;
        mData = data;
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Taking the shorter side keeps scaling the same in either orientation; for example,
        // 1920x1080 and 1080x1920 both give 1080.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }

        // page is assigned before initListener and initData run, so those hooks can use the built
        // view.
        page = initLayout(context);
        initListener(context);
        initData(context);
    }

    protected abstract View initLayout(Context context);

    protected abstract void initListener(Context context);

    protected abstract void initData(Context context);

    /**
     * Callback hook with no default action; pages that receive callbacks override it.
     */
    @Override
    public void call(Object... args) {

    }

    protected void exitSDK(boolean isRefresh) {
        Message msg = new Message();
        msg.what = 1000;
        // arg1 is 1 when a refresh is requested and 0 otherwise; the tag bundle is added only when
        // BASE_TAG is non-null and non-empty.
        msg.arg1 = isRefresh ? 1 : 0;
        if (BASE_TAG != null && !"".equalsIgnoreCase(BASE_TAG)) {
            Bundle bundle = new Bundle();
            bundle.putString("EXIT_TAG", BASE_TAG);
            msg.setData(bundle);
        }

        mHandler.sendMessage(msg);
        return;

    }

    public void finish() {
        // Uses the parent page id as the message code, the same message the title back button
        // sends.
        mHandler.sendEmptyMessage(parentPage);
    }

    public Bundle getData() {
        return mData;
    }

    protected Drawable getDrawable(Context context, String imgName,
            float... fromBottomAngle) {
        Drawable image = null;
        // Returns null when PageSectionComponent fails to load the image; the stack trace is
        // printed and nothing is rethrown.
        try {
            image = PageSectionComponent.getDrawable(context, imgName,
                    fromBottomAngle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    protected InAppBillingHelper getGooglePlayAPI() {
        return IShareVarsOperater.getAppBillingApi();
    }

    public View getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageTag() {
        return BASE_TAG;
    }

    public View getParentContainer() {
        // Looked up once in the host Activity and then cached; a null result is not cached, so the
        // lookup repeats until the view exists. The two lookups that follow work the same way.
        if (container == null)
            container = ((Activity) baseContext).findViewById(100002);
        return container;
    }

    public int getParentPageId() {
        return parentPage;
    }

    public View getParentRootLayout() {
        if (rootLayout == null)
            rootLayout = ((Activity) baseContext).findViewById(100001);
        return rootLayout;
    }

    public DialogScrollView getParentScrollView() {
        if (scrollView == null)
            scrollView = (DialogScrollView) ((Activity) baseContext)
                    .findViewById(100006);
        return scrollView;
    }

    protected String getStringResource(String key) {
        // Falls back to the empty string when LanguageManager throws, so callers never get an
        // exception from a missing key.
        String value = "";
        try {
            value = LanguageManager.getString(key);
        } catch (Exception e) {

        }
        return value;
    }

    protected View getTitleBackImage(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout backLayout = new LinearLayout(context);
        // In right-to-left layouts three things flip together: the gravity, the side of the
        // margin, and the image, which is drawn with a 180.0f angle argument.
        if (!LayoutDirection.isRtl()) {
            backLayout.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
        } else {
            backLayout.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT);
        }
        backLayout.setLayoutParams(layoutParams);

        // The arrow is a square whose side and margin are scaled from screenWidth by
        // PageUtil.countIntByScreen, so this method depends on init having run.
        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(
                PageUtil.countIntByScreen(25, screenWidth),
                PageUtil.countIntByScreen(25, screenWidth));
        if (!LayoutDirection.isRtl()) {
            backLayoutParams.setMargins(
                    PageUtil.countIntByScreen(5, screenWidth), 0, 0, 0);
        } else {
            backLayoutParams.setMargins(
                    0, 0, PageUtil.countIntByScreen(5, screenWidth), 0);
        }
        ImageView backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backImage.setLayoutParams(backLayoutParams);
        if (!LayoutDirection.isRtl()) {
            backImage.setBackgroundDrawable(PageSectionComponent.getDrawable(
                    context, "uc.9game.back.png"));
        } else {
            backImage.setBackgroundDrawable(PageSectionComponent.getDrawable(
                    context, "uc.9game.back.png", 180.0f));
        }

        // The whole layout takes the click, not only the image, and it sends the same message as
        // finish.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(parentPage);
            }
        });

        backLayout.addView(backImage);
        return backLayout;

    }

    protected View getTitleLogoImage(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView logoImage = new ImageView(context);
        logoImage.setLayoutParams(layoutParams);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoImage.setBackgroundDrawable(PageSectionComponent.getDrawable(
                context, "uc.9game.logo.png"));

        return logoImage;
    }

    protected void goToMainPageAndClearCache() {
        Message msg = new Message();
        msg.what = 10000;
        msg.arg1 = -1;
        mHandler.sendMessage(msg);
    }

    public void initTitleBar(TextView titleView, LinearLayout logoLayout) {
        try {
            // The shared title is set first, then setTitleText lets a subclass replace it, then
            // the logo is rebuilt; if the lookup throws, the old text stays and both later steps
            // still run.
            titleView
                    .setText(LanguageManager.getString("payMainPageTitle"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleText(titleView);
        setLogoLayout(logoLayout);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityStart() {
    }

    /**
     * The lifecycle hooks here do nothing by default; this hook and onCloseBtnClick return false
     * unless a subclass overrides them.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onCloseBtnClick() {

        return false;
    }

    public void onDestroy() {
    }

    public void onPagePrepare() {

    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setData(Bundle data) {
        mData = data;
    }

    protected void setLogoLayout(LinearLayout logoLayout) {
        // Clearing the layout first means repeated calls leave a single logo image.
        logoLayout.removeAllViews();
        logoLayout.addView(getTitleLogoImage(baseContext));
    }

    public void setParentPageId(int id) {
        parentPage = id;
    }

    protected abstract void setTitleText(TextView textView);

    protected void showFailDialog(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void showFailDialog(String errMsg) {
        Message msg = new Message();
        // Builds a message with code 1001, the error text in obj and arg1 1000, then sends it
        // through the Message overload.
        msg.what = 1001;
        msg.obj = errMsg;
        msg.arg1 = 1000;
        showFailDialog(msg);
    }

    /**
     * The page id is used as the message code, and the parent page id goes in arg1. The Bundle is
     * attached only when it is non-null.
     */
    protected void startPage(int pageId, Bundle data, int parentPageId) {
        Message msg = new Message();
        msg.what = pageId;
        msg.arg1 = parentPageId;
        if (data != null) {
            msg.setData(data);
        }

        mHandler.sendMessage(msg);
    }

    protected void startPageForResult(int pageId, Bundle data, int parentPageId) {
    }

}
