/*
 * Runs the payment window's pages: it keeps the pages on the current path in a map by id and shows
 * one at a time in the container. Pages post messages to a single Handler, and handleMessage
 * decides from what, arg1 and data whether to close the window, show an error, restart at the main
 * page, go back to a kept page or open a new one. initController and initView must run before
 * initPageContent or any message that shows a page, because show uses the Activity and the views
 * they store. Activity events reach the shown page through the pass-through methods.
 */
package com.brivovia.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.config.PageConfig;
import com.brivovia.payment.lib.dialog.DialogFactory;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.SelectMode;
import com.brivovia.payment.ui.page.PageCountrySelectingDialog;
import com.brivovia.payment.ui.page.PagePaySuccess;
import com.brivovia.payment.ui.page.PagePayUnSuccess;
import com.brivovia.payment.ui.page.PageQuickPayConfirm;
import com.brivovia.payment.ui.page.PayMainPage;
import com.brivovia.payment.ui.page.PaymentProcessPage;
import com.brivovia.payment.ui.page.PaymentWallPayPage;
import com.brivovia.payment.ui.page.ProductListPage;
import com.brivovia.payment.ui.page.SMSPayMobileInputPage;
import com.brivovia.payment.ui.page.SMSPayMsgSendingPage;
import com.brivovia.payment.ui.page.WebViewPage;

import java.util.HashMap;

/**
 * Shows the payment window's pages in its container (view id 100002) and serves the messages the
 * pages post: a page id opens that page (arg1 its parent) or, without data, goes back to it; 1000
 * closes the window; 1001 shows obj in an error dialog, then posts arg1; 10000 with arg1 -1
 * returns to the main page and drops the pages kept so far.
 */
public class PageController {
    private static final String TAG = "PageController";
    /**
     * These codes lie outside the page ids 10000–10009, so handleMessage checks for them before it
     * looks up a page.
     */
    private static final int EXIT = 1000;
    private static final int ERROR_DIALOG = 1001;

    /** page ids and their pages, as CoreDispatcher maps commands to commanders */
    private static HashMap<Integer, Class> pageClasses = new HashMap<Integer, Class>();

    static {
        // Apart from EXIT, ERROR_DIALOG and 10000 with arg1 -1, a message whose what is not a key
        // here finishes the window.
        pageClasses.put(10000, PayMainPage.class);
        pageClasses.put(10001, ProductListPage.class);
        pageClasses.put(10002, PageQuickPayConfirm.class);
        pageClasses.put(10003, PaymentProcessPage.class);
        pageClasses.put(10004, SMSPayMobileInputPage.class);
        pageClasses.put(10005, SMSPayMsgSendingPage.class);
        pageClasses.put(10006, PaymentWallPayPage.class);
        pageClasses.put(10007, PagePaySuccess.class);
        pageClasses.put(10008, PagePayUnSuccess.class);
        pageClasses.put(10009, WebViewPage.class);
    }

    private Activity activity;
    private Intent intent;
    private RelativeLayout container;
    private TextView titleView;
    private LinearLayout logoLayout;
    /**
     * Null before the first page is shown and after dropPages; the pass-through methods check it.
     */
    private BasePage currentPage;
    /** the pages on the way to the current one, by id */
    private final HashMap<Integer, BasePage> pages = new HashMap<Integer, BasePage>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * that thread must have one; page messages run there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXIT) {
                Bundle data = msg.peekData();
                LogFacade.logActionDetail(TAG, "Exit Pay", "epp=" + (data == null ? "" : data.getString("EXIT_TAG")));
                activity.finish();
            } else if (msg.what == ERROR_DIALOG) {
                showErrorDialog(String.valueOf(msg.obj), msg.arg1);
            } else if (msg.what == 10000 && msg.arg1 == -1) {
                // The data is taken before dropPages clears currentPage. If no page is shown yet,
                // the launch Intent's extras are used.
                Bundle data = currentPage == null ? intent.getExtras() : currentPage.getData();
                dropPages();
                openPage(PageConfig.MAIN_PAGE, data, 0);
            } else if (!pageClasses.containsKey(msg.what)) {
                activity.finish();
            } else if (msg.peekData() == null && pages.containsKey(msg.what)) {
                goBackTo(pages.get(msg.what));
            } else {
                // A message without data hands the current page's data to the new page; arg1
                // becomes the new page's parent id.
                openPage(msg.what, msg.peekData() == null ? currentPage.getData() : msg.getData(), msg.arg1);
            }
        }
    };

    /**
     * Must run first: every later call uses this Activity, and initPageContent and the restart
     * message use the Intent's extras.
     */
    public void initController(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void showSelectCountryPage(int screenWidth) {
        PageCountrySelectingDialog.getInstance().showSelectCountryPage(activity, screenWidth);
    }

    public void initView() {
        container = (RelativeLayout) activity.findViewById(100002);
        titleView = (TextView) activity.findViewById(100003);
        logoLayout = (LinearLayout) activity.findViewById(100004);
    }

    /**
     * The first page: the product list when it is to be shown, else the pay-type page, or the
     * quick-pay confirm by the product list's own rule.
     */
    public void initPageContent() {
        int first = 10000;
        if (IShareVarsOperater.showProductList()) {
            first = 10001;
        } else if (SharedVars.authResponse.getRsp_data().getPayMethodShowType() == SelectMode.Default.ordinal()
                && ProductListPage.haveSMSPayType()) {
            first = 10002;
        }
        openPage(first, intent.getExtras(), 0);
    }

    public BasePage getCurrentPage() {
        return currentPage;
    }

    public void onCloseBtnClick() {
        // A page that returns true from onCloseBtnClick keeps the window open. With no page shown,
        // close finishes it.
        if (currentPage == null || !currentPage.onCloseBtnClick()) {
            activity.finish();
        }
    }

    public void pageStart() {
        if (currentPage != null) {
            currentPage.onActivityStart();
        }
    }

    /**
     * The window stops. While it only goes to the background its page stays as it is, waiting for
     * its order; once the window ends, every page ends too.
     */
    public void stopController() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            dropPages();
        }
    }

    public void onBackPressed() {
        // A page that does not handle back is finished. With no page shown, back does nothing.
        if (currentPage != null && !currentPage.onBackPressed()) {
            currentPage.finish();
        }
    }

    public void onPageResult(int requestCode, int resultCode, Intent data) {
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openPage(int pageId, Bundle data, int parent) {
        BasePage page;
        try {
            // An id missing from pageClasses makes get return null, which ends in this catch too:
            // openPage only logs, and the current page stays shown.
            page = (BasePage) pageClasses.get(pageId).newInstance();
        } catch (Exception e) {
            LogFacade.logError(TAG, "Page " + pageId + " can not be created: " + e.getMessage());
            return;
        }
        // The page being left is stopped but stays in pages, so a later message with its id and no
        // data can go back to it.
        if (currentPage != null) {
            currentPage.onStop();
        }
        page.setParentPageId(parent);
        page.init(activity, handler, data);
        page.onPagePrepare();
        // Reopening a kept id destroys the old instance. For example, opening 10003 while a 10003
        // page is kept leaves only the new one; if the old one was shown, it got onStop above and
        // onDestroy here.
        BasePage replaced = pages.put(pageId, page);
        if (replaced != null) {
            replaced.onDestroy();
        }
        show(page);
    }

    /**
     * Leaves the page shown for one kept before, which shows again.
     */
    private void goBackTo(BasePage page) {
        // Only the page being left is removed. Going from 10000 to 10001 to 10002 and then back to
        // 10000 drops 10002 and keeps 10001.
        if (currentPage != null && currentPage != page) {
            currentPage.onStop();
            currentPage.onDestroy();
            pages.remove(currentPage.getPageId());
        }
        show(page);
    }

    private void show(BasePage page) {
        currentPage = page;
        SharedVars.currentPageId = page.getPageId();
        // The container holds only one page's view at a time; a page with no view leaves it empty.
        container.removeAllViews();
        if (page.getPage() != null) {
            container.addView(page.getPage());
        }
        page.initTitleBar(titleView, logoLayout);
        // A page opened from another shows the way back in place of the logo.
        if (pages.containsKey(page.getParentPageId()) && pages.get(page.getParentPageId()) != page) {
            // First pages open with parent 0, which is no page id, so they keep the logo.
            logoLayout.removeAllViews();
            logoLayout.addView(page.getTitleBackImage(activity));
        }
        activity.findViewById(100001).setVisibility(View.VISIBLE);
        // onStart comes last, once the page's view and title bar are in place.
        page.onStart();
    }

    private void dropPages() {
        for (BasePage page : pages.values()) {
            // Only the shown page needs onStop here; the others were stopped when they were left.
            if (page == currentPage) {
                page.onStop();
            }
            page.onDestroy();
        }
        pages.clear();
        currentPage = null;
    }

    private void showErrorDialog(String message, final int next) {
        // The one-slot array lets the click callback reach the dialog returned by the same call.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogFactory.showSingleButtonDialog(activity, activity.getWindowManager().getDefaultDisplay()
                .getWidth(), LanguageManager.getString("payError"), message, LanguageManager.getString("OkBtnTxt"),
                new ABSCallBack() {
                    @Override
                    public void call(Object... args) {
                        dialog[0].dismiss();
                        // A next of 0 only dismisses the dialog. Any other value is posted as a
                        // new message; for example, 1000 closes the window after the error.
                        if (next != 0) {
                            handler.sendEmptyMessage(next);
                        }
                    }
                });
        dialog[0].show();
    }
}
