package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry for a fixed-length code (4 characters): reports every change, and the code once all its
 * characters are typed.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction, TextWatcher {

    private static final int CODE_LENGTH = 4;

    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(this);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onVerCodeChanged(s, start, before, count);
            if (s.length() == CODE_LENGTH) {
                listener.onInputCompleted(s);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
