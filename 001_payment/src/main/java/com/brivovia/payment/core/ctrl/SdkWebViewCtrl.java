/*
 * Builds and runs the payment window inside a host activity that implements IActivityControl.
 * attach binds the single shared instance to that activity and installs activityListener. onShow
 * then creates a PageController and, depending on activity_work_type, either an empty root for the
 * country page or a title bar plus a scrolling content frame. Later activity events reach
 * activityListener, which forwards them to the page controller, the billing helper in GlobalVars
 * and an optional external listener. All sizes come from DimenScaler applied to the shorter screen
 * side, and adjustLayout redoes margins and page height after a rotation. retain and release count
 * users, and finish closes the activity unless a pending resultCallback is consumed first.
 */
package com.brivovia.payment.core.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.face.IActivityControl;
import com.brivovia.payment.face.listener.CallbackListener;
import com.brivovia.payment.lib.billing.InAppBillingHelper;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.context.ResultCallback;
import com.brivovia.payment.lib.dialog.DialogScrollView;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.resource.style.FrameDimens;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.ui.PageController;
import com.brivovia.payment.ui.page.PageSectionComponent;

public class SdkWebViewCtrl {

    private static final String TAG = "SdkWebViewCtrl";

    private static SdkWebViewCtrl instance = null;

    /**
     * The bound activity. finish sets it back to null once it has actually called activity.finish,
     * and the other methods then skip their work.
     */
    private Activity activity = null;

    /**
     * One-shot hook: checkBeforeFinish calls it with -2 and a null value and then clears it, which
     * postpones one closing.
     */
    ResultCallback<Object> resultCallback;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout pageContainer;
    /**
     * Kept as fields so adjustLayout can change the margins of the title bar and scroll view that
     * already use these objects.
     */
    LinearLayout.LayoutParams titleLayoutParams;
    LinearLayout.LayoutParams contentParams;
    private LinearLayout.LayoutParams pageParams;

    private PageController pageController = null;

    /**
     * Receives the actions that activityListener ends with break, after its own handling; actions
     * 11 and 13 return early and never reach it.
     */
    CallbackListener<Boolean, Bundle> externalListener;

    /**
     * Despite the name, this holds the shorter display side, so scaled sizes stay the same in both
     * orientations.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set when the title bar and content view are built and read by adjustLayout, which therefore
     * relies on those builders having run.
     */
    private int titleHeight;
    private int footerHeight;

    /**
     * Changed by retain and release under this object's lock; finish resets it to 0.
     */
    private Integer refCount = 0;

    private SdkWebViewCtrl() {
    }

    public static synchronized SdkWebViewCtrl getInstance() {
        if (instance == null) {
            instance = new SdkWebViewCtrl();
        }
        return instance;
    }

    /*
     * Create a page titlebar
     */
    private View createTitleBar() {
        //计算标题栏高度
        titleHeight = FrameDimens.getTitleBarHeight(screenWidth);
        // The title bar spans the parent width at the height FrameDimens gives for the shorter
        // side, and its params are kept in titleLayoutParams for adjustLayout.
        titleLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            titleHeight);

        int topMarginP = DimenScaler.scale(10, screenWidth);
        int sideMarginP = DimenScaler.scale(10, screenWidth);

        // Portrait uses this 40-unit value as the top margin, not the bottom one, leaving more
        // room above the bar than the 10-unit landscape margin.
        int bottomMarginL = DimenScaler.scale(40, screenWidth);

        //根据横竖屏来选择适当的组件间距
        if (activity.getResources()
            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayoutParams.setMargins(sideMarginP, topMarginP, sideMarginP, 0);
        } else {
            //竖屏
            titleLayoutParams.setMargins(sideMarginP, bottomMarginL, sideMarginP, 0);
        }

        RelativeLayout titleBar = new RelativeLayout(activity);
        titleBar.setLayoutParams(titleLayoutParams);
        // Uses the packaged nine-patch when PageSectionComponent finds it, otherwise a generated
        // background.
        Drawable drawable = PageSectionComponent.getDrawable(activity, "uc.9game.titlebar.9.png");
        if (drawable != null) {
            titleBar.setBackgroundDrawable(drawable);
        } else {
            titleBar.setBackgroundDrawable(DrawableFactory.createTitleBarBackground());
        }

        RelativeLayout.LayoutParams titleLabelLayout = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        titleLabelLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView titleTextView = new TextView(activity);
        titleTextView.setId(0x000186a3);
        titleTextView.setLayoutParams(titleLabelLayout);
        titleTextView.setTextColor(ColorPalette.titleText);
        titleTextView.setText(LanguageManager.getString("sdkFrameTitle"));
        titleTextView.setTextSize(18.5f);
        titleBar.addView(titleTextView);

        int titleSideWidth = 84; //标题栏两端宽度

        //标题栏链接区域，与关闭按钮分处两端
        RelativeLayout.LayoutParams linkPanelParams = new RelativeLayout.LayoutParams(
            DimenScaler.scale(titleSideWidth, screenWidth),
            DimenScaler.scale(42, screenWidth));
        // Right-to-left layouts mirror the bar: the link panel sits on the right with a right
        // margin, and the close panel moves to the left.
        if (!LayoutDirection.isRtl()) {
            linkPanelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            linkPanelParams.setMargins(DimenScaler.scale(27, screenWidth), 0, 0, 0);
        } else {
            linkPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linkPanelParams.setMargins(0, 0, DimenScaler.scale(27, screenWidth), 0);
        }
        linkPanelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout linkPanel = new LinearLayout(activity);
        linkPanel.setId(0x000186a4);
        if (!LayoutDirection.isRtl()) {
            linkPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            linkPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        linkPanel.setLayoutParams(linkPanelParams);
        titleBar.addView(linkPanel);

        //标题栏关闭按钮区域
        RelativeLayout.LayoutParams closePanelLp = new RelativeLayout.LayoutParams(
            DimenScaler.scale(80, screenWidth),
            LayoutParams.MATCH_PARENT);
        if (!LayoutDirection.isRtl()) {
            closePanelLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            closePanelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        closePanelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closePanelLp.setMargins(0, 0, 0, 0);
        LinearLayout closePanel = new LinearLayout(activity);
        closePanel.setGravity(Gravity.CENTER);
        closePanel.setLayoutParams(closePanelLp);

        LinearLayout.LayoutParams closeBtnLp = new LinearLayout.LayoutParams(
            DimenScaler.scale(25, screenWidth),
            DimenScaler.scale(25, screenWidth));
        ImageView closeBtn = new ImageView(activity);
        closeBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeBtn.setLayoutParams(closeBtnLp);
        closeBtn.setBackgroundDrawable(PageSectionComponent.getDrawable(activity, "uc.9game.close.png"));

        // The listener is on the 80-unit, full-height panel rather than the 25-unit icon, so the
        // whole end of the bar is the tap target.
        closePanel.setOnClickListener(closeClickListener);
        closePanel.addView(closeBtn);
        titleBar.addView(closePanel);
        return titleBar;
    }

    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // pageController is created in onShow before this bar is built, so it is set by the
            // time a click can arrive.
            pageController.onCloseBtnClick();
        }
    };

    /*
     * Create the content box that hosts the pages
     */
    private View createContentView() {
        // The bottom margin is 15 units in landscape and 40 in portrait, the same values
        // adjustLayout reapplies after a rotation.
        int bottomMarginP = DimenScaler.scale(15, screenWidth);
        int sideMarginP = DimenScaler.scale(10, screenWidth);

        int bottomMarginL = DimenScaler.scale(40, screenWidth);

        //coordinate widget positions
        contentParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        if (activity.getResources()
            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentParams.setMargins(sideMarginP, 0, sideMarginP, bottomMarginP);
        } else {
            contentParams.setMargins(sideMarginP, 0, sideMarginP, bottomMarginL);
        }
        // Weight 1 lets the scroll view take the height left under the title bar in the vertical
        // root.
        contentParams.weight = 1;

        DialogScrollView scrollView = new DialogScrollView(
            activity);
        scrollView.setId(0x000186a6);
        scrollView.setLayoutParams(contentParams);
        scrollView.setBackgroundDrawable(DrawableFactory.createRoundRect(ColorPalette.contentBackground, 12));
        scrollView.setVerticalScrollBarEnabled(false);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // This local shadows the pageParams field; the field is only assigned in adjustLayout.
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        pageParams.weight = 1;
        pageContainer = new RelativeLayout(activity);
        pageContainer.setId(0x000186a2);
        // Pages are shown in pageContainer, which sits above the footer, with both inside
        // contentLayout.
        contentLayout.addView(pageContainer, pageParams);

        footerHeight = FrameDimens.getFooterHeight(screenWidth);
        LinearLayout.LayoutParams footerLp = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            footerHeight);
        footerLp.setMargins(0, 0, 0, 0);
        TextView footerText = new TextView(activity);
        footerText.setGravity(Gravity.CENTER);
        footerText.setBackgroundDrawable(DrawableFactory.createRoundRect(
            ColorPalette.footerBackground,
            12));
        footerText.setText(LanguageManager.getString("sdkFrameFooter"));
        footerText.setTextColor(ColorPalette.footerText);
        footerText.setTextSize(17f);
        footerText.setLayoutParams(footerLp);
        contentLayout.addView(footerText);

        // Putting page container and footer inside the scroll view lets pages taller than the
        // screen scroll, with the footer scrolling along.
        scrollView.addView(contentLayout);
        return scrollView;
    }

    //动态调整窗体组件
    private void adjustLayout() {
        // Needs a bound activity, a page controller and the showFlags map; otherwise the layout is
        // left as built.
        if (activity != null && pageController != null && GlobalVars.showFlags != null) {
            screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            // Example: a 1080x1920 portrait display gives screenWidth 1080 and screenHeight 1920.
            // After rotation to 1920x1080, screenWidth is still 1080 and screenHeight becomes
            // 1080.
            screenWidth = (screenWidth > screenHeight) ? screenHeight : screenWidth;

            int topMarginP = DimenScaler.scale(10, screenWidth);
            int bottomMarginP = DimenScaler.scale(15, screenWidth);
            int sideMarginP = DimenScaler.scale(10, screenWidth);
            //竖屏
            int topMarginL = DimenScaler.scale(40, screenWidth);

            // Resizing happens only when show_country_choice is false; otherwise the current
            // layout is kept.
            boolean showCountry = (Boolean) GlobalVars.showFlags.get("show_country_choice");
            try {
                if (!showCountry) {
                    int pageHeight = 0;
                    if (null != pageController.getCurrentPage()) {
                        //重新调整尺寸
                        pageController.getCurrentPage()
                            .onConfigurationChanged(activity.getApplicationContext());
                        View contentPage = pageController.getCurrentPage().getPage();
                        if (contentPage != null) {
                            // measure(0, 0) passes unspecified specs, so the page reports its
                            // natural height.
                            contentPage.measure(0, 0);
                            pageHeight += contentPage.getMeasuredHeight();
                        }
                        // Page id 10003 gets 100 extra scaled units below its content, and every
                        // other page gets 25.
                        if (pageController.getCurrentPage().getPageId() == 10003) {
                            pageHeight += DimenScaler.scale(100, screenWidth);
                        } else {
                            pageHeight += DimenScaler.scale(25, screenWidth);
                        }
                    }
                    if (activity.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The container gets the larger of two heights: the space left after
                        // title, footer and two margins, or the page's own height. If scale(10)
                        // gives 20, screenHeight 1080, titleHeight 120 and footerHeight 90 leave
                        // 830. A page needing 900 then gets 900, and the scroll view scrolls.
                        int pageContainerHeight = screenHeight - titleHeight - footerHeight - 2 * DimenScaler.scale(10, screenWidth);
                        titleLayoutParams.setMargins(sideMarginP, topMarginP, sideMarginP, 0);
                        contentParams.setMargins(sideMarginP, 0, sideMarginP, bottomMarginP);
                        pageParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            pageContainerHeight > pageHeight ? pageContainerHeight : pageHeight);
                        pageContainer.setLayoutParams(pageParams);
                    } else {
                        //竖屏
                        int pageContainerHeight = screenHeight - titleHeight - footerHeight - 2 * DimenScaler.scale(40, screenWidth);
                        // Portrait reuses the 40-unit value as the title's top margin and as the
                        // content's bottom margin.
                        titleLayoutParams.setMargins(sideMarginP, topMarginL, sideMarginP, 0);
                        contentParams.setMargins(sideMarginP, 0, sideMarginP, topMarginL);
                        pageParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            pageContainerHeight > pageHeight ? pageContainerHeight : pageHeight);
                        pageContainer.setLayoutParams(pageParams);
                    }
                }
            } catch (Exception e) {
                // Any failure while resizing is only printed, leaving the previous layout in
                // place.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the host activity's numbered events. Action 1 starts pages and 2 stops the
     * controller and disposes the billing helper. Action 14, and a back key under 11, go back.
     * Action 12 re-lays out the frame, and 13 passes activity results on.
     */
    private CallbackListener<Boolean, Bundle> activityListener = new CallbackListener<Boolean, Bundle>() {

        @SuppressLint("NewApi")
        public Boolean handle(int action, Bundle data) {
            switch (action) {
                case 1:
                    if (pageController != null) {
                        pageController.pageStart();
                    }
                    break;
                case 2:
                    if (pageController != null) {
                        pageController.stopController();
                    }
                    try {
                        if (GlobalVars.billingHelper != null) {
                            GlobalVars.billingHelper.dispose();
                            // Clearing the global makes the next pay screen create a fresh helper
                            // in onShow.
                            GlobalVars.billingHelper = null;
                        }
                    } catch (Exception e) {
                        LogFacade.logError(TAG,
                            "Close Google In-App Billing Service occur error.");
                    }
                    break;
                case 14:
                    if (pageController != null) {
                        pageController.onBackPressed();
                    }
                    break;
                case 11:
                    if (data != null) {
                        // Only the back key acts; every key event returns false and skips
                        // externalListener.
                        int keyCode = data.getInt("keyCode");
                        KeyEvent event = data.getParcelable("keyEvent");
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (pageController != null) {
                                pageController.onBackPressed();
                            }
                        }
                    }
                    return false;
                //横竖屏切换处理
                case 12:
                    adjustLayout();
                    break;
                case 13:
                    // Reads requestCode, resultCode and the result Intent that the host packed
                    // into data.
                    int requestCode = data.getInt("requestCode");
                    int resultCode = data.getInt("resultCode");
                    Intent intent = data.getParcelable("data");

                    if (pageController != null) {
                        pageController.onPageResult(requestCode, resultCode, intent);
                    }
                    // The page controller sees the result first. true is returned only when a
                    // billing helper exists and does not take the result, false otherwise, and
                    // externalListener is called on neither path.
                    if (GlobalVars.billingHelper != null
                        && !GlobalVars.billingHelper.handleActivityResult(requestCode, resultCode, intent)) {
                        return true;
                    }
                    LogFacade.logDebug(TAG, "onActivityResult handled by IABUtil.");
                    return false;
                default:
                    break;
            }
            // Reached for actions 1, 2, 12, 14 and any unlisted action.
            if (externalListener != null) {
                externalListener.callback(action, data);
            }
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public Object callback(int action, Object data) {
            // Adapts the untyped callback to handle; data is cast to Bundle, so any other type
            // throws ClassCastException.
            return handle(action, (Bundle) data);
        }

    };

    /**
     * Binds the controller to the given activity.
     */
    public SdkWebViewCtrl attach(Activity act) {
        // Only IActivityControl activities are bound. Any other or null activity leaves the
        // previous binding in place and still returns the singleton.
        if (act != null) {
            if (act instanceof IActivityControl) {
                ((IActivityControl) act).setListener(activityListener);
                this.activity = act;
            }
        }
        return instance;
    }

    public void onShow(Bundle bundle) {
        Log.d("show", "==activity show==");
        if (activity != null) {
            // A bundle carrying state restores the globals from it and closes the window instead
            // of building one.
            if (bundle != null && bundle.containsKey("state")) {
                GlobalVars.restoreFromBundle(bundle.getBundle("state"));
                finish();
            } else {
                // activity_work_type 0 shows the country page on the bare root, 1 builds the pay
                // frame, and any other value builds no content.
                int pageStatus = bundle.getInt("activity_work_type");
                WindowManager wm = activity.getWindowManager();
                screenWidth = wm.getDefaultDisplay().getWidth();
                screenHeight = wm.getDefaultDisplay().getHeight();
                screenWidth = (screenWidth > screenHeight) ? screenHeight : screenWidth;

                // Each show replaces the page controller, and the bundle reaches it as the extras
                // of a new Intent.
                pageController = new PageController();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                pageController.initController(activity, intent);

                rootLayout = new LinearLayout(activity);
                rootLayout.setId(0x000186a1);
                rootLayout.setGravity(Gravity.CENTER);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                // ARGB colour: a translucent black behind the centred frame.
                rootLayout.setBackgroundColor(0x7b000000);

                switch (pageStatus) {
                    case 0: {
                        // The bare root becomes the content view before showSelectCountryPage,
                        // with no title bar or content frame on this path.
                        activity.setContentView(rootLayout);
                        pageController.showSelectCountryPage(screenWidth);
                        break;
                    }
                    case 1: {
                        if (!GlobalVars.isInitialized) {
                            activity.finish();
                        }
                        try {
                            // The billing helper is created once and kept in GlobalVars until
                            // action 2 disposes it. init runs on every show, and a failure is only
                            // logged, so the pay frame is still built.
                            if (GlobalVars.billingHelper == null) {
                                GlobalVars.billingHelper = new InAppBillingHelper(activity);
                            }
                            GlobalVars.billingHelper.init();
                        } catch (Exception e) {
                            LogFacade.logWarn(TAG,
                                "Can't not Initliaze Google In-App billing.");
                        }

                        // The title bar is added first and then the content, so the vertical root
                        // stacks them in that order; both read the screenWidth set above.
                        rootLayout.addView(createTitleBar());
                        rootLayout.addView(createContentView());
                        LogFacade.logAction( TAG, "Start Pay");
                        activity.setContentView(rootLayout);
                        // The controller fills its views only after the root is the activity's
                        // content view.
                        pageController.initView();
                        pageController.initPageContent();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public void onViewClicked(View view) {
        if (activity != null && GlobalVars.isRunning) {
        }
    }

    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        // Only one external listener is kept; a new one replaces the old.
        this.externalListener = listener;
    }

    public synchronized void withActivity(ResultCallback<Activity> cb) {
        if (activity != null) {
            // cb runs on the caller's thread with -2, and only while an activity is bound;
            // otherwise it is never called.
            cb.onResult(-2, activity);
        }
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        Log.d("onKeyEvent", "==onKeyEvent==");
        if (activity != null) {
            // Forwards the key to the activity's own onKeyDown.
            return activity.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setResultCallback(ResultCallback<Object> callback) {
        resultCallback = callback;
    }

    public boolean isActive() {
        // A bound activity that is already finishing counts as inactive.
        return activity != null && !activity.isFinishing();
    }

    public void finish() {
        Log.d("finish", "==finish==");
        // The count is reset even when closing is postponed, so any outstanding retains are
        // dropped.
        refCount = 0;
        // With a resultCallback pending, this call only consumes it and the activity stays open;
        // the next finish closes it.
        if (activity != null && checkBeforeFinish()) {
            activity.finish();
            activity = null;
        }
    }

    private boolean checkBeforeFinish() {
        if (resultCallback == null) {
            return true;
        } else {
            Log.d("checkBeforeFinish", "处理关闭前的回调事件");
            resultCallback.onResult(-2, null);
            resultCallback = null;
            return false;
        }
    }

    public void retain() {
        synchronized (this) {
            // A negative count is clamped to 0 before counting this user.
            if (refCount < 0) {
                refCount = 0;
            }
            ++refCount;
        }
    }

    public void release() {
        synchronized (this) {
            --refCount;
            // Example: two retains make 2. The first release leaves 1, and the second reaches 0
            // and calls finish while still holding the lock. An extra release goes to -1, is reset
            // to 0 and calls finish again, which does nothing once activity is null.
            if (refCount <= 0) {
                refCount = 0;
                finish();
            }
        }
    }
}
