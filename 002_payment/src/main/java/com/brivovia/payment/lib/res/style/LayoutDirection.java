package com.brivovia.payment.lib.res.style;

import android.text.TextUtils;

import com.brivovia.payment.lib.context.GlobalVars;

import java.util.Locale;

/**
 * The direction of the payment window: right to left while the Arabic string table is in use,
 * which is under an Arabic locale unless the androidId value starts with "2." (LanguageManager's
 * rule).
 */
public class LayoutDirection {

    /**
     * True only under an Arabic default locale, and even then an androidId starting with "2."
     * keeps the layout left to right.
     */
    public static boolean isRtl() {
        // The default locale is read on every call, so a locale change shows up on the next
        // layout.
        return "ar".equalsIgnoreCase(Locale.getDefault().getLanguage())
                && !(!TextUtils.isEmpty(GlobalVars.androidId) && GlobalVars.androidId.startsWith("2."));
    }

    /** Arabic script reads better with more room between lines */
    public static boolean needsLineSpacing() {
        return isRtl();
    }
}
