package com.cytavel.middle.securitycenter.util;

import android.text.SpannableStringBuilder;

/**
 * SpannableStringBuilder with chainable helpers for appending text together with a span.
 */
public class Spanny extends SpannableStringBuilder {
    /**
     * Flags used for every span set by this builder; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public int spanFlags = 33;

    /**
     * No comment needed here.
     */
    public interface GetSpan {}

    /**
     * Make an empty SpannableStringBuilder.
     */
    public Spanny() {
        super("");
    }

    /**
     * Make a builder holding a copy of the given text.
     */
    public Spanny(CharSequence charSequence) {
        super(charSequence);
    }

    /**
     * Make a builder holding the given text and apply each span to the whole text.
     */
    public Spanny(CharSequence charSequence, Object... spans) {
        super(charSequence);
        for (Object span : spans) {
            applySpan(span, 0, this.length());
        }

    }

    /**
     * With a single span argument Java picks this overload over the varargs one.
     * charSequence.length() equals this.length() right after the copy, so the span covers the
     * whole text.
     */
    public Spanny(CharSequence charSequence, Object span) {
        super(charSequence);
        applySpan(span, 0, charSequence.length());
    }

    /**
     * @return The Spanny.
     *
     */
    @Override
    public Spanny append(CharSequence charSequence) {
        super.append(charSequence);
        return this;
    }

    /**
     * Append the text and apply the span to the appended part.
     * @return The Spanny.
     *
     */
    public Spanny appendSpanned(CharSequence charSequence, Object span) {
        append(charSequence);
        // The start is the new length minus the appended length, so only the added text is
        // spanned. For example, "ab" followed by appending "cd" gives a span from 4 - 2 = 2 to 4.
        applySpan(span, this.length() - charSequence.length(), this.length());
        return this;
    }

    /**
     * Reads spanFlags at call time, so changing the field affects only spans set afterwards.
     */
    public final void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, this.spanFlags);
    }

}
