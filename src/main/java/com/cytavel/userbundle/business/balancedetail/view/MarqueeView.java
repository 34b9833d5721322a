package com.cytavel.userbundle.business.balancedetail.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * One line of notices that scrolls sideways: each message in its colour (a colour resource; the
 * last colour serves the messages beyond the list).
 */
public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
    }

    public void setDataAndScroll(List<String> messages, List<Integer> colors) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            if (i > 0) {
                text.append("    ");
            }
            int start = text.length();
            text.append(messages.get(i));
            if (colors != null && !colors.isEmpty()) {
                int colorRes = colors.get(Math.min(i, colors.size() - 1));
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorRes)),
                        start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
