/*
 * Turns a list of segments into one SpannableStringBuilder: the factory methods make size, style
 * and colour spans, and build appends each segment's text in order and attaches that segment's
 * spans to just the characters it added.
 */
package com.brivovia.payment.lib.res.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text from pieces, each with its own spans.
 */
public class SpanUtil {

    /**
     * One piece of the output; a null text counts as empty, and null spans leave the piece
     * unstyled.
     */
    public static class Segment {
        public String text;
        public CharacterStyle[] spans;
    }

    /** text size in pixels */
    public static CharacterStyle sizeSpan(int px) {
        return new AbsoluteSizeSpan(px);
    }

    /** a Typeface style such as Typeface.BOLD */
    public static CharacterStyle styleSpan(int style) {
        return new StyleSpan(style);
    }

    public static CharacterStyle colorSpan(int color) {
        return new ForegroundColorSpan(color);
    }

    public static SpannableStringBuilder build(Segment[] segments) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Segment segment : segments) {
            // Taken before the append so each span covers only this piece: for "ab" then "cd", the
            // second piece's spans run from 2 to 4.
            int start = builder.length();
            builder.append(segment.text == null ? "" : segment.text);
            if (segment.spans != null) {
                for (CharacterStyle span : segment.spans) {
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
}
