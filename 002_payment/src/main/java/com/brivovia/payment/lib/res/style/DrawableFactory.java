package com.brivovia.payment.lib.res.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * Backgrounds of the payment window, drawn in code.
 */
public class DrawableFactory {

    /**
     * A rectangle of the colour with corners of the given radius in pixels.
     */
    public static GradientDrawable createRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, not dp.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Shows pressed while a finger is down, else normal.
     */
    public static StateListDrawable createPressState(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // Pressed must be added before the empty state set. The empty set matches every state, and
        // the first match wins.
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] {}, normal);
        return states;
    }

    /**
     * The button row at the foot of a dialog: only its lower corners are round.
     */
    public static GradientDrawable createButtonRowBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Radii go in x/y pairs: top-left, top-right, bottom-right, bottom-left. Only the last
        // four are non-zero, so only the bottom is rounded.
        drawable.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
        return drawable;
    }

    public static GradientDrawable createContentBackground() {
        GradientDrawable drawable = createRoundRect(ColorPalette.itemBackground, 8);
        // A 1-pixel border in the divider colour around a box with an 8-pixel corner radius.
        drawable.setStroke(1, ColorPalette.divider);
        return drawable;
    }

    public static Drawable createItemBackground() {
        return createPressState(createRoundRect(ColorPalette.itemBackground, 0),
                createRoundRect(ColorPalette.itemPressed, 0));
    }

    public static Drawable getNormalBackground() {
        return createRoundRect(ColorPalette.contentBackground, 0);
    }

    public static Drawable getPressedBackground() {
        return createRoundRect(ColorPalette.itemPressed, 0);
    }

    /**
     * The title bar: round upper corners.
     */
    public static Drawable createTitleBarBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorPalette.titleBackground);
        // Only the first two corners, top-left and top-right, get a radius of 12 pixels.
        drawable.setCornerRadii(new float[] { 12, 12, 12, 12, 0, 0, 0, 0 });
        return drawable;
    }

    /**
     * A one-pixel line across its parent.
     */
    public static View createDivider(Context context) {
        View divider = new View(context);
        // The params are LinearLayout ones, meant for a LinearLayout parent. The height of 1 is in
        // pixels.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(ColorPalette.divider);
        return divider;
    }

    /**
     * A rounded box of fillColor (transparent when 0) with a border of strokeColor.
     */
    public static ShapeDrawable createStrokeShape(final int fillColor, final int strokeColor, final int strokeWidth,
                                                  int radius) {
        // Eight values, an x and a y radius for each corner, all equal.
        float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // With null inset and inner radii, RoundRectShape gives a solid rounded box.
        return new ShapeDrawable(new RoundRectShape(radii, null, null)) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                // The fill is drawn first and the stroke over its edge. A fillColor of 0 is fully
                // transparent.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                shape.draw(canvas, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                shape.draw(canvas, paint);
            }
        };
    }

    /**
     * The box with the icon at its end side, a height square: the right, or the left when the
     * layout runs right to left. Without an icon it is the box alone.
     */
    public static Drawable createIconBackground(ShapeDrawable box, Drawable icon, int width, int height) {
        if (icon == null) {
            return box;
        }
        // The icon is layer 1, which is the index setLayerInset uses below.
        LayerDrawable layers = new LayerDrawable(new Drawable[] { box, icon });
        // Example: width 200 and height 40 give an inset of 10. The left inset is 170, so the icon
        // is a 20-pixel square 10 pixels from the right edge.
        int inset = height / 4;
        if (LayoutDirection.isRtl()) {
            // Mirrored: the large inset moves to the right, so the icon sits at the left.
            layers.setLayerInset(1, inset, inset, width - height + inset, inset);
        } else {
            layers.setLayerInset(1, width - height + inset, inset, inset, inset);
        }
        return layers;
    }

    /**
     * Turns the view round and round, once a second, for as long as it shows.
     */
    public static void applyProcessingAnimation(View view) {
        // Pivots at half the view's own width and height, so it turns about its centre.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        // Keeps repeating until the animation is cleared from the view.
        rotation.setRepeatCount(Animation.INFINITE);
        // Linear, so each turn runs at an even speed with no easing between turns.
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }
}
