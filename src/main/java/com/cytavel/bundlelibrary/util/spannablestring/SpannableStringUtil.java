package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text segment by segment: getBuilder(text) starts the first segment, append(text)
 * starts the next, and setForegroundColor / setClickSpan style the current one; create() gives the
 * text.
 */
public class SpannableStringUtil {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static Builder of(CharSequence text) {
        return getBuilder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private Integer foregroundColor;
        private ClickableSpan clickSpan;

        Builder(CharSequence text) {
            this.text = text == null ? "" : text;
        }

        public Builder append(CharSequence text) {
            applyStyle();
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            clickSpan = span;
            return this;
        }

        /** Adds the current segment with its styles; create() does this for the last one. */
        public Builder applyStyle() {
            if (text == null) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = null;
            foregroundColor = null;
            clickSpan = null;
            return this;
        }

        public SpannableStringBuilder create() {
            applyStyle();
            return builder;
        }
    }
}
