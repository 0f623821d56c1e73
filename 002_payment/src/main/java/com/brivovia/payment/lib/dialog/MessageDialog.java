/*
 * Builds a custom message dialog with an optional title, an optional divider, a message, one
 * confirm button and an optional close icon. Builder collects settings through its constructor and
 * setters, and create() turns them into a view tree: a vertical card inside a FrameLayout, with
 * the close row laid over the card's top corner. Each create() also stores its message TextView in
 * the static messageView, and the static setMessage methods write to that view, so text can change
 * while the dialog is showing. Setters affect only dialogs created after they are called.
 */
package com.brivovia.payment.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brivovia.payment.lib.callback.Callback;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.util2.AssetBitmapUtil;
import com.brivovia.payment.lib.util2.DimenScaler;

import java.lang.ref.WeakReference;

public class MessageDialog extends Dialog{

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageDialog(Context context) {
		super(context);
	}
	
	/**
	 * This static field is overwritten by every create(), so setMessage always targets the newest
	 * dialog, even when an older one is showing. It holds the view weakly, so a finished screen is
	 * not kept alive by it.
	 */
	private static WeakReference<TextView> messageView;
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private Callback confirmListener;
		private String buttonText;
		private int dialogWidth;
		/**
		 * closeable, titleVisible and dividerVisible all start false, so a Builder with no setters
		 * called gives only the message and the button.
		 */
		private boolean closeable = false;
		private Callback closeListener;
		private boolean titleVisible = false;
		private boolean dividerVisible = false;
		/**
		 * create() treats 0 as centred; any other value is passed to setGravity as it is.
		 */
		private int titleGravity = 0;
		private int messageGravity = Gravity.CENTER;
		
		/**
		 * The title is stored but appears only after setTitleVisible(true). listener runs on the
		 * confirm button, and create() never dismisses the dialog.
		 */
		public Builder(Context context, String title,String message,String buttonText,int dialogWidth,Callback listener) {
			this.context = context;
			this.title = title;
			this.message = message;
			this.buttonText = buttonText;
			this.dialogWidth = dialogWidth;
			this.confirmListener = listener;
		}

		public Builder setMessage(int message) {
			// A styled resource is taken as its plain text.
			this.message = context.getText(message).toString();
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Each call builds a new view tree and a new MessageDialog, so one Builder can make
		 * several dialogs; the last one created owns messageView.
		 */
		public MessageDialog create() {
			FrameLayout root = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Example: dialogWidth 720 gives a card width of 576. The close icon and its margins
			// are still scaled from the full dialogWidth.
			int width = (int) (dialogWidth * 0.8);
			LinearLayout dialog = new LinearLayout(context);
			dialog.setGravity(Gravity.CENTER_HORIZONTAL);
			dialog.setOrientation(LinearLayout.VERTICAL);
			dialog.setBackgroundDrawable(DrawableFactory.createRoundRect(-1557, 6));
			dialog.setLayoutParams(params);
			if(titleVisible){
				LayoutParams titleParams = new LayoutParams(width, DimenScaler.scale(82, width));
				TextView titleView = new TextView(context);
				titleView.setLayoutParams(titleParams);
				titleView.setText(title);
				titleView.setTextSize(18.5f);
				titleView.setTextColor(-23534);
				if(titleGravity == 0){
					titleView.setGravity(Gravity.CENTER);
				}
				else
					titleView.setGravity(titleGravity);
				
				dialog.addView(titleView);
				// The divider is added only when the title and the divider are both visible.
				if(dividerVisible){
					LayoutParams dividerParams = new LayoutParams(width, 1);
					dividerParams.setMargins(DimenScaler.scale(5, width), 0, DimenScaler.scale(5, width), 0);
					View divider = new View(context);
					divider.setLayoutParams(dividerParams);
					divider.setBackgroundColor(ColorPalette.divider);
					dialog.addView(divider);
				}
			}
			LayoutParams messageParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			messageParams.setMargins(DimenScaler.scale(10, width), DimenScaler.scale(50, width), DimenScaler.scale(10, width), DimenScaler.scale(50, width));
			TextView messageView = new TextView(context);
			// From here on, the static setMessage writes to this view, even before the dialog is
			// shown.
			MessageDialog.messageView = new WeakReference<TextView>(messageView);
			messageView.setLayoutParams(messageParams);
			messageView.setText(message);
			messageView.setTextSize(17);
			messageView.setTextColor(ColorPalette.TITLE_COLOR);
			if(messageGravity == 0)
				messageView.setGravity(Gravity.CENTER);
			else
				messageView.setGravity(messageGravity);
			
			dialog.addView(messageView);

			LayoutParams buttonRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenScaler.scale(82, width));
			LinearLayout buttonRow = new LinearLayout(context);
			buttonRow.setBackgroundDrawable(DrawableFactory.createButtonRowBackground(ColorPalette.BUTTON_TOP_COLOR, 6));
			buttonRow.setLayoutParams(buttonRowParams);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			buttonRow.setGravity(Gravity.CENTER);
			
			LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 1;
			Button button = new Button(context);
			button.setText(buttonText);
			button.setTextColor(ColorPalette.BUTTON_TEXT);
			button.setTextSize(17);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(0);
			button.setLayoutParams(buttonParams);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only runs confirmListener; closing the dialog is up to that
					// callback or the caller.
					confirmListener.call();
				}
			});

			buttonRow.addView(button);
			dialog.addView(buttonRow);
			root.addView(dialog);
			
			if(closeable){
				FrameLayout.LayoutParams closeRowParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The close row sits at the top right in left-to-right layouts and at the top left
				// in right-to-left ones, over the card's corner.
				if(!LayoutDirection.isRtl())
					closeRowParams.gravity = Gravity.RIGHT | Gravity.TOP;
				else
					closeRowParams.gravity = Gravity.LEFT | Gravity.TOP;
				
				LinearLayout closeRow = new LinearLayout(context);
				closeRow.setLayoutParams(closeRowParams);
				
				
				LayoutParams closeIconParams = new LayoutParams(DimenScaler.scale(20, dialogWidth), DimenScaler.scale(20, dialogWidth));
				int margin = DimenScaler.scale(16, dialogWidth);
				closeIconParams.setMargins(margin,margin,margin,margin);
				ImageView closeIcon = new ImageView(context);
				
				closeIcon.setBackgroundDrawable(
						DrawableFactory.createPressState(
								AssetBitmapUtil.loadAssetDrawable(context, "uc.9game.close.gray.png"),
								AssetBitmapUtil.loadAssetDrawable(context, "uc.9game.close.png")
								)
						);
				closeIcon.setLayoutParams(closeIconParams);
				// The listener is on the row, not the icon, so the icon's margins also respond to
				// taps. With no closeListener set, a tap does nothing.
				closeRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(closeListener != null)
							closeListener.call();
					}
				});
				
				closeRow.addView(closeIcon);
				
				root.addView(closeRow);
			}
			
			// setCancelable is never called, so Back follows Dialog's default, while outside
			// touches never close the dialog.
			MessageDialog messageDialog = new MessageDialog(context, android.R.style.Theme_Dialog);
			messageDialog.setCanceledOnTouchOutside(false);
			// FEATURE_NO_TITLE must be requested before setContentView, which is why this call
			// comes first.
			messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
			messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			messageDialog.setContentView(root);
			return messageDialog;
		}

		/*
		 * Configration 
		 */
		public void setCloseListener(Callback closeListener){
			this.closeListener = closeListener;
		}
		
		/**
		 * The close icon exists only when this is true; setCloseListener alone adds nothing. The
		 * void setters return nothing, so they cannot be chained like setTitle and setMessage.
		 */
		public void setCloseable(boolean closeable){
			this.closeable = closeable;
		}
		
		public Builder setTitle(int title) {
			// Resource text goes through toString, so any styling in it is dropped.
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public void setTitleVisible(boolean visible){
			this.titleVisible = visible;
		}
		
		public void setTitleGravity(int titleGravity){
			// Any non-zero Gravity value is used as it is, for example Gravity.LEFT aligns the
			// title left; 0 centres it.
			this.titleGravity = titleGravity;
		}
		
		public void setButtonText(String text){
			this.buttonText = text;
		}
		
		public void setDividerVisible(boolean visible){
			this.dividerVisible = visible;
		}
		
		public void setMessageGravity(int messageGravity){
			this.messageGravity = messageGravity;
		}
	}
	
	/**
	 * This does nothing until some Builder has run create(), or once that dialog's view is gone. A
	 * Spanned keeps its styling in the TextView.
	 */
	public static void setMessage(Spanned str){
		TextView view = null == messageView ? null : messageView.get();
		if(null != view){
			view.setText(str);
		}
	}
	
	public static void setMessage(String str){
		TextView view = null == messageView ? null : messageView.get();
		if(null != view){
			view.setText(str);
		}
	}
	
}
