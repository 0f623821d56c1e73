/*
 * Builds header views for the payment pages from config objects, entirely in code. Each builder
 * reads the display size and takes the smaller side as the base for PageUtil.countIntByScreen, so
 * scaled sizes do not change with orientation. It nests a LinearLayout of views inside a
 * RelativeLayout, then measures that RelativeLayout unconstrained and pins its height to the
 * measured value. Right-to-left layouts reverse the icon and text order or move the price badge to
 * the left. getDrawable loads the asset images used for the price badge and the processing icon.
 */
package com.brivovia.payment.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.ui.config.cmpconf.ContentHeaderConfig;

import java.io.InputStream;

/**
 * Builds the header sections shared by the payment pages.
 */
public class PageSectionComponent {

	/**
	 * Returns a LinearLayout holding one RelativeLayout, which in turn holds a LinearLayout with
	 * the icon and an optional title. Config widths and heights are used as given, while paddings,
	 * margins and the icon size are scaled by screen.
	 */
	public static LinearLayout getContentHeaderWithIcon(Context context, String titleStr, Drawable iconImg,
			ContentHeaderConfig.HeaderWithIconConfig config) {

		LinearLayout rootLayout = new LinearLayout(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int lwidth = wm.getDefaultDisplay().getWidth();
		int lheight = wm.getDefaultDisplay().getHeight();

		// Smaller side of the display, e.g. 1080 for both 1080x1920 and 1920x1080, so scaled
		// values match in either orientation.
		int localScreenWidth = lwidth <= lheight ? lwidth : lheight;

		rootLayout.setOrientation(config.headerRoot.orientation);
		// The configured height is provisional: it is overwritten with the measured height at the
		// end, and this same params object is applied again.
		LayoutParams headerRootLayout = new LayoutParams(
				config.headerContentlayout.params.width,
				config.headerContentlayout.params.height);
		RelativeLayout headerContentlayout = new RelativeLayout(context);
		headerContentlayout.setLayoutParams(headerRootLayout);

		headerContentlayout.setBackgroundColor(config.headerContentlayout.background);
		headerContentlayout.setPadding(
				PageUtil.countIntByScreen(config.headerContentlayout.paddingLeft,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingTop,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingRight,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingBottom,
						localScreenWidth));
		headerContentlayout.setGravity(config.headerContentlayout.gravity);

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				config.content.params.width,
				config.content.params.height);

		// Each configured RelativeLayout rule is added in order; a null array adds none.
		if (config.content.rule != null) {
			for (int i = 0; i < config.content.rule.length; i++) {
				contentLayoutParams.addRule(config.content.rule[i]);
			}
		}

		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(contentLayoutParams);
		content.setOrientation(config.content.orientation);
		content.setGravity(config.content.gravity);

		// Only the icon's width and height are scaled here; the title keeps its configured size
		// but gets scaled margins.
		LayoutParams iconParams = new LayoutParams(PageUtil.countIntByScreen(config.iconImg.params.width, localScreenWidth),
				PageUtil.countIntByScreen(config.iconImg.params.height,localScreenWidth));
		ImageView headerIconView = new ImageView(context);
		headerIconView.setLayoutParams(iconParams);
		headerIconView.setImageDrawable(iconImg);

		LayoutParams textParams = new LayoutParams(
				config.textTitle.params.width,
				config.textTitle.params.height);
		textParams.setMargins(
				PageUtil.countIntByScreen(config.textTitle.params.marginLeft,
						localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginTop,
						localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginRight,
						localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginBottom,
						localScreenWidth));
		TextView headerTextView = new TextView(context);
		headerTextView.setLayoutParams(textParams);
		// A null or empty title hides the text view with GONE, so it takes no space and only the
		// icon shows.
		if (titleStr != null && !"".equalsIgnoreCase(titleStr)) {
			headerTextView.setText(titleStr);
			headerTextView.setVisibility(View.VISIBLE);
		} else {
			headerTextView.setVisibility(View.GONE);
		}

		headerTextView.setTextColor(config.textTitle.textColor);
		headerTextView.setTextSize(config.textTitle.textSize);
		// Left-to-right puts the icon before the title; right-to-left adds the title first, so the
		// icon ends up on the right.
		if (!LayoutDirection.isRtl()) {
			content.addView(headerIconView);
			content.addView(headerTextView);
		} else {
			content.addView(headerTextView);
			content.addView(headerIconView);
		}

		headerContentlayout.addView(content);

		rootLayout.addView(headerContentlayout);

		// NOTE:reset height

		headerContentlayout.measure(0, 0);

		headerRootLayout.height = headerContentlayout.getMeasuredHeight();

		// Setting the mutated params again makes the view pick up the new height.
		headerContentlayout.setLayoutParams(headerRootLayout);

		return rootLayout;
	}

	/**
	 * Same structure as getContentHeaderWithIcon, but with only a title and no content gravity,
	 * and with a divider appended under the header.
	 */
	public static LinearLayout getContentHeaderWithOutPrice(Context context, String titleStr,
			ContentHeaderConfig.HeaderWithOutPriceConfig config) {

		LinearLayout rootLayout = new LinearLayout(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int lwidth = wm.getDefaultDisplay().getWidth();
		int lheight = wm.getDefaultDisplay().getHeight();

		int localScreenWidth = lwidth <= lheight ? lwidth : lheight;

		rootLayout.setOrientation(config.headerRoot.orientation);
		LayoutParams headerRootLayout = new LayoutParams(
				config.headerContentlayout.params.width,
				config.headerContentlayout.params.height);
		RelativeLayout headerContentlayout = new RelativeLayout(context);
		headerContentlayout.setLayoutParams(headerRootLayout);

		headerContentlayout.setBackgroundColor(config.headerContentlayout.background);
		headerContentlayout.setPadding(
				PageUtil.countIntByScreen(config.headerContentlayout.paddingLeft,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingTop,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingRight,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingBottom,
						localScreenWidth));
		headerContentlayout.setGravity(config.headerContentlayout.gravity);

		
		
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				config.content.params.width,
				config.content.params.height);
		// Unlike the icon header, the content margins here are scaled from config.
		contentLayoutParams.setMargins(PageUtil.countIntByScreen(config.content.params.marginLeft, localScreenWidth), 
				PageUtil.countIntByScreen(config.content.params.marginTop, localScreenWidth), 
				PageUtil.countIntByScreen(config.content.params.marginRight, localScreenWidth), 
				PageUtil.countIntByScreen(config.content.params.marginBottom, localScreenWidth));

		if (config.content.rule != null) {
			for (int i = 0; i < config.content.rule.length; i++) {
				contentLayoutParams.addRule(config.content.rule[i]);
			}
		}

		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(contentLayoutParams);
		content.setOrientation(config.content.orientation);

		TextView headerTextView = new TextView(context);
		if (titleStr != null && !"".equalsIgnoreCase(titleStr)) {
			headerTextView.setText(titleStr);
			headerTextView.setVisibility(View.VISIBLE);
		} else {
			headerTextView.setVisibility(View.GONE);
		}
		headerTextView.setTextColor(config.textTitle.textColor);
		headerTextView.setTextSize(config.textTitle.textSize);
		content.addView(headerTextView);

		headerContentlayout.addView(content);

		rootLayout.addView(headerContentlayout);
		// The divider is a sibling of headerContentlayout, so it is not part of the height
		// measured below.
		rootLayout.addView(DrawableFactory.createDivider(context));

		// NOTE:reset height

		headerContentlayout.measure(0, 0);

		headerRootLayout.height = headerContentlayout.getMeasuredHeight();

		headerContentlayout.setLayoutParams(headerRootLayout);

		return rootLayout;
	}

	/**
	 * Lays out a left column with title and info text and a price badge pinned to the trailing
	 * side, followed by a divider. Any of the three strings may be null or empty, which hides its
	 * view.
	 */
	@SuppressLint("NewApi")
	public static LinearLayout getContentHeaderWithPrice(Context context, String titleStr,
			String infoTxt, String priceStr, ContentHeaderConfig.HeaderWithPriceConfig config) {

		LinearLayout rootLayout = new LinearLayout(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int lwidth = wm.getDefaultDisplay().getWidth();
		int lheight = wm.getDefaultDisplay().getHeight();

		int localScreenWidth = lwidth <= lheight ? lwidth : lheight;

		rootLayout.setOrientation(config.headerRoot.orientation);
		LayoutParams headerRootLayout = new LayoutParams(
				config.headerContentlayout.params.width,
				config.headerContentlayout.params.height);
		RelativeLayout headerContentlayout = new RelativeLayout(context);
		headerContentlayout.setLayoutParams(headerRootLayout);

		headerContentlayout.setBackgroundColor(config.headerContentlayout.background);
		headerContentlayout.setPadding(
				PageUtil.countIntByScreen(config.headerContentlayout.paddingLeft,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingTop,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingRight,
						localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingBottom,
						localScreenWidth));

		// The left column is always MATCH_PARENT by WRAP_CONTENT; only its rules, margins, gravity
		// and orientation come from config.
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (config.leftContent.rule != null) {
			for (int i = 0; i < config.leftContent.rule.length; i++) {
				contentLayoutParams.addRule(config.leftContent.rule[i]);
			}
		}
		contentLayoutParams.setMargins(
				PageUtil.countIntByScreen(config.leftContent.params.marginLeft, localScreenWidth),
				PageUtil.countIntByScreen(config.leftContent.params.marginTop, localScreenWidth),
				PageUtil.countIntByScreen(config.leftContent.params.marginRight, localScreenWidth),
				PageUtil.countIntByScreen(config.leftContent.params.marginBottom, localScreenWidth));

		LinearLayout leftContentLayout = new LinearLayout(context);
		leftContentLayout.setLayoutParams(contentLayoutParams);
		leftContentLayout.setGravity(config.leftContent.gravity);
		leftContentLayout.setOrientation(config.leftContent.orientation);

		TextView headerTextView = new TextView(context);
		if (titleStr != null && !"".equalsIgnoreCase(titleStr)) {
			headerTextView.setText(titleStr);
			headerTextView.setVisibility(View.VISIBLE);
		} else {
			headerTextView.setVisibility(View.GONE);
		}

		headerTextView.setTextColor(config.textTitle.textColor);
		headerTextView.setTextSize(config.textTitle.textSize);
		headerTextView.setGravity(config.textTitle.gravity);
		leftContentLayout.addView(headerTextView);

		TextView contentTextView = new TextView(context);
		if (infoTxt != null && !"".equalsIgnoreCase(infoTxt)) {
			contentTextView.setText(infoTxt);
			contentTextView.setVisibility(View.VISIBLE);
		} else {
			contentTextView.setVisibility(View.GONE);
		}
		contentTextView.setTextColor(config.textContent.textColor);
		contentTextView.setTextSize(config.textContent.textSize);
		contentTextView.setGravity(config.textContent.gravity);
		leftContentLayout.addView(contentTextView);

		headerContentlayout.addView(leftContentLayout);

		TextView priceView = new TextView(context);

		if (priceStr != null && !"".equalsIgnoreCase(priceStr)) {
			priceView.setText(priceStr);
			priceView.setVisibility(View.VISIBLE);
		} else {
			priceView.setVisibility(View.GONE);
		}

		// The price text is drawn 2.5 larger than the configured size.
		priceView.setTextSize(config.pricetxt.textSize + 2.5f);
		priceView.setGravity(config.pricetxt.gravity);
		// This configured padding counts in the measure below, then is replaced by a single-side
		// padding once the badge size is set.
		priceView.setPadding(
				PageUtil.countIntByScreen(config.pricetxt.paddingLeft,
						localScreenWidth),
				PageUtil.countIntByScreen(config.pricetxt.paddingTop,
						localScreenWidth),
				PageUtil.countIntByScreen(config.pricetxt.paddingRight,
						localScreenWidth),
				PageUtil.countIntByScreen(config.pricetxt.paddingBottom,
						localScreenWidth));
		priceView.setTextColor(config.pricetxt.textColor);

		priceView.measure(0, 0); // must call measure!

		int newWidth, newHeight;

		newHeight = priceView.getMeasuredHeight();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Extra badge width of 35 scaled by display density, e.g. 70 px at density 2.0; a
		// non-positive density keeps 35.
		int EXPEND_WIDTH = 35;
		if (density > 0) {
			EXPEND_WIDTH = (int) (EXPEND_WIDTH * density);
		}

		// Measured text width plus the extra, e.g. 120 + 70 = 190 px; the height is the measured
		// text height.
		newWidth = priceView.getMeasuredWidth() + EXPEND_WIDTH;

		RelativeLayout.LayoutParams priceTextParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		// Left-to-right pins the badge to the right edge and right-to-left to the left edge,
		// vertically centered in either case.
		if (!LayoutDirection.isRtl()) {
			priceTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			priceTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		priceTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		priceView.setLayoutParams(priceTextParams);

		// Left-to-right pads 5 scaled units on the right and uses the asset as is; right-to-left
		// pads on the left and rotates the asset 180 degrees. The name does not end in ".9.png",
		// so getDrawable returns a plain BitmapDrawable.
		if (!LayoutDirection.isRtl()) {
			priceView.setPadding(0, 0, PageUtil.countIntByScreen(5, localScreenWidth), 0);
			priceView.setBackgroundDrawable(getDrawable(context, "uc.9game.icon_price.png"));
		} else {
			priceView.setPadding(PageUtil.countIntByScreen(5, localScreenWidth), 0, 0, 0);
			priceView.setBackgroundDrawable(getDrawable(context, "uc.9game.icon_price.png", 180));
		}

		headerContentlayout.addView(priceView);

		rootLayout.addView(headerContentlayout);
		rootLayout.addView(DrawableFactory.createDivider(context));

		// NOTE:reset height

		headerContentlayout.measure(0, 0);

		headerRootLayout.height = headerContentlayout.getMeasuredHeight();

		headerContentlayout.setLayoutParams(headerRootLayout);

		return rootLayout;
	}

	/**
	 * Loads an asset as a Drawable, optionally rotated by angle[0] degrees. Only a positive first
	 * angle rotates, and extra angles are ignored. Returns null if opening or decoding fails.
	 */
	public static Drawable getDrawable(Context context, String assetName, float... angle) {
		InputStream img = null;
		Drawable btnImage = null;
		try {
			img = context.getAssets().open(assetName);

			Bitmap bm = BitmapFactory.decodeStream(img);
			img.close();

			// A failed rotation is swallowed here, and bm keeps the unrotated bitmap.
			try {
				if (angle.length > 0 && angle[0] > 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(angle[0]);
					// Rotates the full bitmap bounds with filtering; a 180-degree turn keeps the
					// same width and height.
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				}
			} catch (Exception e) {
			}
			// Only names ending in ".9.png" are wrapped as nine-patch, using the chunk stored in
			// the bitmap; a file without one gives null, so the caller's own background shows.
			if (assetName.endsWith(".9.png")) {
				byte[] chunk = bm.getNinePatchChunk();
				if (chunk != null) {
					btnImage = new NinePatchDrawable(bm, chunk, new Rect(), null);
				}
			} else {
				// Any other name is wrapped as a plain BitmapDrawable.
				btnImage = new BitmapDrawable(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return btnImage;
	}

	/**
	 * Unlike the other builders, this returns the RelativeLayout itself, with no outer
	 * LinearLayout and no divider. It shows an animated processing icon with the progressText
	 * string.
	 */
	public static View getProcessingHeader(Context context, ContentHeaderConfig.ProcessingHeaderConfig config) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int lwidth = wm.getDefaultDisplay().getWidth();
		int lheight = wm.getDefaultDisplay().getHeight();
		
		int localScreenWidth = lwidth<=lheight?lwidth:lheight;

		LayoutParams headerRootLayout = new LayoutParams(
				config.headerContentlayout.params.width,
				config.headerContentlayout.params.height);
		RelativeLayout headerContentlayout = new RelativeLayout(context);
		headerContentlayout.setLayoutParams(headerRootLayout);

		headerContentlayout.setPadding(
				PageUtil.countIntByScreen(config.headerContentlayout.paddingLeft, localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingTop, localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingRight, localScreenWidth),
				PageUtil.countIntByScreen(config.headerContentlayout.paddingBottom, localScreenWidth));
		headerContentlayout.setGravity(config.headerContentlayout.gravity);

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				config.content.params.width,
				config.content.params.height);

		if (config.content.rule != null) {
			for (int i = 0; i < config.content.rule.length; i++) {
				contentLayoutParams.addRule(config.content.rule[i]);
			}
		}

		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(contentLayoutParams);
		content.setOrientation(config.content.orientation);
		content.setGravity(config.content.gravity);

		LayoutParams iconParams = new LayoutParams(
				PageUtil.countIntByScreen(config.iconImg.params.width, localScreenWidth),
				PageUtil.countIntByScreen(config.iconImg.params.height, localScreenWidth));
		ImageView headerIconView = new ImageView(context);
		headerIconView.setLayoutParams(iconParams);
		// The processing image is center-cropped into the scaled icon box, and then
		// DrawableFactory attaches the processing animation.
		headerIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Drawable iconImg = getDrawable(context, "uc.9game.process.png");
		headerIconView.setImageDrawable(iconImg);
		DrawableFactory.applyProcessingAnimation(headerIconView);

		LayoutParams textParams = new LayoutParams(
				config.textTitle.params.width,
				config.textTitle.params.height);
		textParams.setMargins(
				PageUtil.countIntByScreen(config.textTitle.params.marginLeft, localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginTop, localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginRight, localScreenWidth),
				PageUtil.countIntByScreen(config.textTitle.params.marginBottom, localScreenWidth));
		TextView headerTextView = new TextView(context);
		headerTextView.setText(LanguageManager.getString("progressText"));
		headerTextView.setTextColor(config.textTitle.textColor);
		headerTextView.setTextSize(config.textTitle.textSize);
		headerTextView.setLayoutParams(textParams);
		// Same ordering as the icon header: icon first in left-to-right, text first in
		// right-to-left.
		if (!LayoutDirection.isRtl()) {
			content.addView(headerIconView);
			content.addView(headerTextView);
		} else {
			content.addView(headerTextView);
			content.addView(headerIconView);
		}

		headerContentlayout.addView(content);

		// NOTE:reset height

		headerContentlayout.measure(0, 0);

		headerRootLayout.height = headerContentlayout.getMeasuredHeight();

		headerContentlayout.setLayoutParams(headerRootLayout);

		return headerContentlayout;
	}
}
