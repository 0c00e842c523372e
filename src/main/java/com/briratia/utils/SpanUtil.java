/*
 * Wraps one SpannableStringBuilder for chained appends and skips null text; create hands back that
 * same builder, so later appends still change a value already returned.
 */
package com.briratia.utils;

import android.text.SpannableStringBuilder;

/**
 * 拼接文字, 链式调用
 */
public class SpanUtil {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SpanUtil append(CharSequence text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    /**
     * 换行
     */
    public SpanUtil appendLine() {
        mBuilder.append("\n");
        return this;
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }
}
