/*
 * Shows blocking error dialogs that end the payment flow: one when no payment type is available,
 * and one when Google payment cannot complete. Each dialog is built on first use and cannot be
 * dismissed with back or an outside touch. Its single button logs the exit with the caller's
 * source and then finishes the activity. On every show, getDialogTips rebuilds the message as a
 * bold title above a smaller body.
 */
package com.brivovia.payment.ui.page;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.dialog.MessageDialog;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.res.util.SpanUtil;
import com.brivovia.payment.lib.res.util.SpanUtil.Segment;

public class PaymentFailDialog {
	private static final String TAG = "PaymentUnAvailableDialog";

	private Dialog paymentUnavailableDialog = null;
	private Dialog googleUnavailableDialog = null;

	/**
	 * The title uses 28 design units and the body 23, both scaled by screenWidth; at 720 pixels
	 * they come to 42 and 34 (34.5 truncated).
	 */
	private SpannableStringBuilder getDialogTips(String tip1, String tip2, final int screenWidth) {

		Segment title = new Segment();
		title.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(28, screenWidth)),
				SpanUtil.styleSpan(Typeface.BOLD) };
		title.text = tip1;

		Segment body = new Segment();
		body.spans = new CharacterStyle[] { SpanUtil.sizeSpan(PageUtil.countIntByScreen(23, screenWidth)) };
		body.text = tip2;

		return SpanUtil.build(new Segment[] { title, body });
	}

	/**
	 * Returns a new instance on each call, so the dialog fields start null and each instance
	 * builds its own dialogs.
	 */
	public static PaymentFailDialog getInstance() {
		return new PaymentFailDialog();
	}

	public void showGoogleUnavailableDialog(final Activity activity, final String source, final int screenWidth) {
		if (googleUnavailableDialog == null) {
			MessageDialog.Builder builder = new MessageDialog.Builder(activity, LanguageManager.getString("payError"), LanguageManager
					.getString("payError") + "\n\n" + LanguageManager.getString("paymentNoCompletedTxt"),
					LanguageManager.getString("backToGameBtnTxt"), screenWidth, new ABSCallBack() {

						@Override
						public void call(Object... args) {
							// The field is already set here, because create assigns it before show
							// can make the button pressable.
							googleUnavailableDialog.dismiss();
							LogFacade.logActionDetail(TAG, "Exit Pay", "epp=" + source);
							activity.finish();
						}
					});

			googleUnavailableDialog = builder.create();
			googleUnavailableDialog.setCancelable(false);
			googleUnavailableDialog.setCanceledOnTouchOutside(false);
		}

		// Called on every show, not only when the dialog is first built.
		MessageDialog.setMessage(getDialogTips(LanguageManager.getString("payError"), "\n\n"
				+ LanguageManager.getString("paymentNoCompletedTxt"), screenWidth));

		if (!googleUnavailableDialog.isShowing()) {
			googleUnavailableDialog.show();
		}
	}

	public void showPaymentUnAvailableDialog(final Activity activity, final String source, final int screenWidth) {
		if (paymentUnavailableDialog == null) {
			MessageDialog.Builder builder = new MessageDialog.Builder(activity, LanguageManager.getString("payError"), LanguageManager
					.getString("payError") + "\n\n" + LanguageManager.getString("paymentUnavailableTxt"),
					LanguageManager.getString("backToGameBtnTxt"), screenWidth, new ABSCallBack() {

						@Override
						public void call(Object... args) {
							LogFacade.logActionDetail(TAG, "Exit Pay", "epp=" + source);
							// Checked before dismissing, then the activity is finished either way.
							if (paymentUnavailableDialog != null && paymentUnavailableDialog.isShowing()) {
								paymentUnavailableDialog.dismiss();
							}
							activity.finish();
						}
					});
			paymentUnavailableDialog = builder.create();
			paymentUnavailableDialog.setCancelable(false);
			paymentUnavailableDialog.setCanceledOnTouchOutside(false);
		}

		MessageDialog.setMessage(getDialogTips(LanguageManager.getString("payError"), "\n\n"
				+ LanguageManager.getString("paymentUnavailableTxt"), screenWidth));

		// Shown only if it is not already visible, so repeated calls on the same instance show it
		// once.
		if (!paymentUnavailableDialog.isShowing()) {
			paymentUnavailableDialog.show();
		}
	}

}
