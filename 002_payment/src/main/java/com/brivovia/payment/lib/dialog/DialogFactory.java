/*
 * Builds the SDK's payment dialogs in code, with no layout XML: a one-button message, a two-button
 * message and a country picker. Each public method sizes its content to 80% of the given width. It
 * stacks a message TextView and a row of equal-weight buttons into a vertical LinearLayout on a
 * rounded background, then hands that view to createDialog, which wraps it in a title-less Dialog
 * with a transparent window. No method here calls show(), so the caller must show the returned
 * Dialog. The country picker keeps the spinner's current choice in the static selectedCountry; its
 * button reads that on click and passes the matching enum constant's name to the callback.
 */
package com.brivovia.payment.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.lib.callback.Callback;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.country.ArabCountry;
import com.brivovia.payment.lib.country.ChineseCountry;
import com.brivovia.payment.lib.country.DefaultCountry;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.res.style.ColorPalette;
import com.brivovia.payment.lib.res.style.DrawableFactory;
import com.brivovia.payment.lib.res.style.LayoutDirection;
import com.brivovia.payment.lib.util2.AssetBitmapUtil;
import com.brivovia.payment.lib.util2.DimenScaler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DialogFactory {

    /**
     * Clicking the button only runs callback, and nothing here dismisses the dialog, so the
     * callback or the caller has to. Back can cancel it, because createDialog gets true.
     */
    public static Dialog showSingleButtonDialog(final Context context, int width, String title, String message, String buttonText, final Callback callback) {
        // Example: width 1080 gives dialogWidth 864. The cast truncates, so width 999 gives 799.2,
        // which becomes 799.
        int dialogWidth = (int) (width * 0.8);
        LinearLayout dialog = new LinearLayout(context);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOrientation(LinearLayout.VERTICAL);
        // This rounded drawable is the only visible frame, because createDialog makes the window
        // itself transparent.
        dialog.setBackgroundDrawable(DrawableFactory.createRoundRect(-1557, 6));
        dialog.addView(createMessageView(context, message, dialogWidth));
        LinearLayout buttonLayout = createButtonRow(context, dialogWidth);
        Button button = createButton(context, buttonText, ColorPalette.BUTTON_TEXT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
        buttonLayout.addView(button);
        dialog.addView(buttonLayout);
        return createDialog(context, dialog, true);
    }

    /**
     * Same layout as the single-button dialog, but the row holds the negative button, a thin line
     * and the positive button. Each button runs only its own callback, and neither dismisses the
     * dialog.
     */
    public static Dialog showTwoButtonDialog(Context context, int width, String title, String message, String negative, String positive, final Callback negativeCallback, final Callback positiveCallback) {
        int dialogWidth = (int) (width * 0.8);
        LinearLayout dialog = new LinearLayout(context);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setBackgroundDrawable(DrawableFactory.createRoundRect(-1557, 6));
        dialog.addView(createMessageView(context, message, dialogWidth));
        LinearLayout buttonLayout = createButtonRow(context, dialogWidth);
        Button btnNegative = createButton(context, negative, -6133493);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeCallback.call();
            }
        });
        // Width 1 with MATCH_PARENT height makes a vertical line as tall as the row, minus the top
        // and bottom margins set next.
        LayoutParams lineParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        lineParams.setMargins(0, DimenScaler.scale(10, dialogWidth), 0, DimenScaler.scale(10, dialogWidth));
        View line = new View(context);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(-6133493);

        Button btnPositive = createButton(context, positive, ColorPalette.BUTTON_TEXT);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveCallback.call();
            }
        });
        // Both buttons have weight 1 and the line has none, so the buttons split the rest of the
        // row equally on either side of the line.
        buttonLayout.addView(btnNegative);
        buttonLayout.addView(line);
        buttonLayout.addView(btnPositive);
        dialog.addView(buttonLayout);
        return createDialog(context, dialog, true);
    }

    /**
     * Touching outside never closes the dialog; enableBackKey decides whether Back cancels it.
     * FEATURE_NO_TITLE must be requested before setContentView, which is why these calls come in
     * this order.
     */
    private static Dialog createDialog(Context context, View dialogContent, boolean enableBackKey) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(enableBackKey);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the content's rounded background show its corners instead of
        // the theme's rectangular frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogContent);
        return dialog;
    }

    /**
     * The height uses the same base value 82 as the button row and the spinner, so all three rows
     * are scaled alike.
     */
    private static View createTitleView(Context context, String title, int width) {
        LayoutParams titleParams = new LayoutParams(width, DimenScaler.scale(82, width));
        TextView titleLabel = new TextView(context);
        titleLabel.setLayoutParams(titleParams);
        titleLabel.setText(title);
        titleLabel.setTextSize(18.5f);
        titleLabel.setTextColor(-23534);
        titleLabel.setGravity(Gravity.CENTER);
        return titleLabel;
    }

    /**
     * MATCH_PARENT width makes the row span the dialog, and horizontal, centred layout lines up
     * the buttons added later side by side.
     */
    private static LinearLayout createButtonRow(Context context, int width) {
        LayoutParams buttonRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenScaler.scale(82, width));
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setBackgroundDrawable(DrawableFactory.createButtonRowBackground(ColorPalette.BUTTON_TOP_COLOR, 6));
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        return buttonRow;
    }

    /**
     * Shared by every country dialog: onItemSelected writes it and the confirm button reads it. It
     * starts empty, which the button treats as no choice. Because it is static, a value set in one
     * dialog is still there when the next one opens.
     */
    private static String selectedCountry = "";

    /**
     * Title, divider, message, spinner and one confirm button. Neither Back (createDialog gets
     * false) nor an outside touch can cancel it, so it stays open until the callback or the caller
     * dismisses it.
     */
    public static Dialog showCountryDialog(final Context context, int width, String title, String message, String buttonText, final Callback callback) {
        int dialogWidth = (int) (width * 0.8);
        LinearLayout dialog = new LinearLayout(context);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setBackgroundDrawable(DrawableFactory.createRoundRect(-1557, 6));
        /*title*/
        dialog.addView(createTitleView(context, title, dialogWidth));
        LayoutParams dividerparams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View divider = new View(context);
        divider.setLayoutParams(dividerparams);
        divider.setBackgroundColor(ColorPalette.TITLE_COLOR);
        dialog.addView(divider);

        dialog.addView(createMessageView(context, message, dialogWidth));
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenScaler.scale(82, dialogWidth));
        spinnerParams.setMargins(DimenScaler.scale(20, dialogWidth), 0, DimenScaler.scale(20, dialogWidth), DimenScaler.scale(40, dialogWidth));

        final Spinner spinner = new Spinner(context);
        spinner.setLayoutParams(spinnerParams);
        final ArrayList<String> countries = new ArrayList<String>();

        // The language picks which enum fills the list: "zh" uses ChineseCountry, "ar" uses
        // ArabCountry, and anything else uses DefaultCountry.
        String language = Locale.getDefault().getLanguage();
        if ("ar".equalsIgnoreCase(language)){
            // An Arabic device switches to the default list when GlobalVars.androidId starts with
            // "2."; a null or empty id keeps Arabic.
            if (!TextUtils.isEmpty(GlobalVars.androidId) && GlobalVars.androidId.startsWith("2.")) {
                language = "en";
            }
        }

        if ("zh".equalsIgnoreCase(language)) {
            ChineseCountry[] countryArray = ChineseCountry.values();
            for (ChineseCountry country : countryArray) {
                countries.add(country.getDisplayName());
            }
        }else if ("ar".equalsIgnoreCase(language)){
            ArabCountry[] countryArray = ArabCountry.values();
            for (ArabCountry country : countryArray) {
                countries.add(country.getDisplayName());
            }
        } else {
            DefaultCountry[] countryArray = DefaultCountry.values();
            for (DefaultCountry country : countryArray) {
                countries.add(country.getDisplayName());
            }
        }
        //排序
        try {
            // String.compareTo orders by UTF-16 code units, not by locale collation, so Chinese or
            // Arabic names are ordered by their character codes. Any exception is printed and the
            // list is left as built.
            Collections.sort(countries, new Comparator<String>() {
                public int compare(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Arabic default: the locale's country code is upper-cased (for example "eg" becomes "EG")
        // and looked up. An empty code or a null result from fromCode leaves AE.
        ArabCountry defaultArabCountry = ArabCountry.AE;
        if ("ar".equalsIgnoreCase(language)){
            String country = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country)) {
                defaultArabCountry = ArabCountry.fromCode(country.toUpperCase());
                if (null == defaultArabCountry) {
                    defaultArabCountry = ArabCountry.AE;
                }
            }
        }

        //初始化默认显示option
        int selected = 0;

        // Runs after sorting, because sorting moved the entries. The zh and default lists look for
        // IN, and ar looks for defaultArabCountry. With no match, selected stays 0, the first
        // sorted name.
        for (int i = 0; i < countries.size(); i++) {
            String country = countries.get(i);
            if ("zh".equalsIgnoreCase(language)) {
                if (ChineseCountry.fromDisplayName(country).equals(ChineseCountry.IN)) {
                    selected = i;
                    break;
                }
            }else if ("ar".equalsIgnoreCase(language)){
                if (ArabCountry.fromDisplayName(country).equals(defaultArabCountry)) {
                    selected = i;
                    break;
                }
            } else {
                if (DefaultCountry.fromDisplayName(country).equals(DefaultCountry.IN)) {
                    selected = i;
                    break;
                }
            }
        }
        // The adapter wraps this same list, so spinner positions index countries directly.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryAdapter);

        int spinnerHeight = DimenScaler.scale(82, dialogWidth);
        ShapeDrawable shapeBg = DrawableFactory.createStrokeShape(0, ColorPalette.TITLE_COLOR, 1, 4);
        Drawable spinnerTag = AssetBitmapUtil.loadAssetDrawable(context, "uc.9game.downarrow.png");
        // The stroked outline and the icon loaded from assets are combined into one background at
        // the spinner's width and height.
        Drawable bg = DrawableFactory.createIconBackground(shapeBg, spinnerTag, dialogWidth, spinnerHeight);
        spinner.setBackgroundDrawable(bg);
        // Padding goes on the left in left-to-right layouts and on the right in right-to-left
        // ones, so text starts away from the edge where reading begins. The amount is scaled from
        // the full width, not dialogWidth.
        if (!LayoutDirection.isRtl()) {
            spinner.setPadding(DimenScaler.scale(20, width), 0, 0, 0);
        }else{
            spinner.setPadding(0, 0, DimenScaler.scale(20, width), 0);
        }
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countries because the adapter wraps that same list.
                selectedCountry = countries.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With an empty list setSelection is skipped. Otherwise selected is 0 or an index from the
        // loop, so it is always in range.
        if (countries.size() > 0 && selected < countries.size()) {
            spinner.setSelection(selected);
        }
        dialog.addView(spinner);

        LinearLayout buttonLayout = createButtonRow(context, dialogWidth);
        Button button = createButton(context, buttonText, ColorPalette.BUTTON_TEXT);
        // Copied into a final variable so the click maps names with the same enum that built the
        // list.
        final String dialogLanguage = language;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choice yet, a toast from LanguageManager appears and the dialog stays
                // open. Otherwise the display name is mapped back to its enum, and the constant's
                // name() is passed to callback, for example "IN" for DefaultCountry.IN.
                if (selectedCountry == null || "".equalsIgnoreCase(selectedCountry)) {
                    Toast.makeText(context, LanguageManager.getString("selectCountryDialogTips"), Toast.LENGTH_LONG).show();
                } else {
                    if ("zh".equalsIgnoreCase(dialogLanguage)) {
                        callback.call(ChineseCountry.fromDisplayName(selectedCountry).name());
                    }else if ("ar".equalsIgnoreCase(dialogLanguage)){
                        callback.call(ArabCountry.fromDisplayName(selectedCountry).name());
                    } else {
                        callback.call(DefaultCountry.fromDisplayName(selectedCountry).name());
                    }
                }
            }
        });
        buttonLayout.addView(button);
        dialog.addView(buttonLayout);
        return createDialog(context, dialog, false);
    }

    /**
     * A one-pixel line of the given width, inset on both sides by scaled margins.
     */
    private static View createDividerView(Context context, int width) {
        LayoutParams dividerParams = new LayoutParams(width, 1);
        dividerParams.setMargins(DimenScaler.scale(5, width), 0, DimenScaler.scale(5, width), 0);
        View divider = new View(context);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(ColorPalette.divider);
        return divider;
    }

    /**
     * Fixed width with WRAP_CONTENT height, so a long message wraps onto more lines and makes the
     * dialog taller.
     */
    private static View createMessageView(Context context, String message, int width) {
        LayoutParams messageParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(DimenScaler.scale(10, width), DimenScaler.scale(50, width), DimenScaler.scale(10, width), DimenScaler.scale(50, width));
        TextView messageView = new TextView(context);
        messageView.setLayoutParams(messageParams);
        messageView.setText(message);
        messageView.setTextSize(17);
        messageView.setTextColor(ColorPalette.TITLE_COLOR);
        messageView.setGravity(Gravity.CENTER);
        return messageView;
    }

    /**
     * Weight 1 lets several buttons in one horizontal row share its width equally. Background
     * colour 0 is fully transparent, so the row's background shows through.
     */
    private static Button createButton(Context context, String message, int color) {
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button button = new Button(context);
        button.setText(message);
        button.setTextColor(color);
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0);
        button.setLayoutParams(buttonParams);
        return button;
    }
}
