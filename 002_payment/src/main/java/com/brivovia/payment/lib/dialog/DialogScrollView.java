package com.brivovia.payment.lib.dialog;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scroll view that holds the payment window's pages (view id 100006).
 */
public class DialogScrollView extends ScrollView {
    /**
     * There is only a context constructor, so this view is built in code and not inflated from
     * XML.
     */
    public DialogScrollView(Context context) {
        super(context);
    }
}
