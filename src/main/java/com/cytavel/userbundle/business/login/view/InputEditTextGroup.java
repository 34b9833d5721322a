/*
 * Four-cell code input that keeps one cell editable at a time and mirrors typed characters in a
 * shared StringBuilder. Typing in a cell appends to the builder and moves focus to the next cell.
 * The delete key removes the last character, clears its cell and moves focus back. Only the fourth
 * cell's watcher reports completion, once the builder holds four characters. The builder's length
 * alone decides which cell is enabled, so it must stay in step with the cells' text.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;

/**
 * 四格输入控件
 */

public class InputEditTextGroup extends LinearLayout implements IInputEditTextGroupPresenter{

    private OnInputFinishedListener onInputFinishedListener;

    private EditText firstEt;
    private EditText secondEt;
    private EditText thirdEt;
    private EditText forthEt;
    private StringBuilder mInputString;

    private Context context;


    public InputEditTextGroup(Context context) {
        super(context);
        init(context ,null);
    }

    public InputEditTextGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputEditTextGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context ,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputEditTextGroup);
        // Index 0 is the first attribute of the InputEditTextGroup styleable. A value of 1 picks
        // the shadowed layout; any other value picks the plain one.
        int uiStyle = typedArray.getInt(0, 0);
        typedArray.recycle();
        View view ;
        switch (uiStyle) {
            case 1:
                view = View.inflate(context, R.layout.user_view_input_edit_group_with_shadow, null);
                break;
            case 0:
            default:
                view = View.inflate(context, R.layout.user_view_input_edit_group, null);
                break;
        }
        firstEt = view.findViewById(cn.com.zrent.app.R.id.first_et);
        secondEt = view.findViewById(cn.com.zrent.app.R.id.second_et);
        thirdEt = view.findViewById(cn.com.zrent.app.R.id.third_et);
        forthEt = view.findViewById(cn.com.zrent.app.R.id.forth_et);
        mInputString = new StringBuilder();
        // The layout is inflated without a parent and is added here filling the group.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        initEvent();
    }

    private void initEvent() {
        // Every cell gets its own listener instance, and all of them route deletes to remove, so
        // delete acts on the group as a whole rather than on one cell.
        firstEt.setOnKeyListener(new MyKeyListener());
        secondEt.setOnKeyListener(new MyKeyListener());
        thirdEt.setOnKeyListener(new MyKeyListener());
        forthEt.setOnKeyListener(new MyKeyListener());

        firstEt.addTextChangedListener(new MyTextTextWatcher());
        secondEt.addTextChangedListener(new MyTextTextWatcher());
        thirdEt.addTextChangedListener(new MyTextTextWatcher());
        forthEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing a cell from remove or clearInputString does
                // not append anything.
                if (!TextUtils.isEmpty(s.toString())) {
                    add(s.toString());
                }
                // Worked case: after typing 1, 2 and 3, the builder holds three characters. Typing
                // 4 here appends it, the length becomes 4, and the listener fires with the full
                // code. A change that empties this cell never fires the listener.
                if (onInputFinishedListener != null && mInputString != null && mInputString.toString().length() == 4 && !TextUtils.isEmpty(s.toString())) {
                    onInputFinishedListener.onInputFinished(mInputString.toString());
                }
            }
        });
    }

    /**
     * Disabling a cell turns off clickability and focusability and drops its focus, so the
     * keyboard cannot type into it.
     */
    private void editInvalid(EditText editText) {
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
    }

    /**
     * Enabling restores both focus flags before requesting focus, because requestFocus has no
     * effect on a non-focusable view.
     */
    private void editValid(EditText editText) {
        editText.setClickable(true);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    public void active() {
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
        // Focus goes to the first cell, and the keyboard is shown for it through the
        // application-level input method service.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(firstEt, 0);
    }

    public void inactive() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public class MyTextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                add(s.toString());
            }
        }
    }


    public class MyKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of delete is consumed. Returning true stops the cell from handling
            // delete itself, so its character is cleared only by remove.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                remove();
                // 监听到有删除键
                return true;
            }
            return false;
        }

    }

    /**
     * 移除最后一个空格字符串
     */
    public void remove() {
        // An empty builder makes delete do nothing, so pressing delete on an empty first cell
        // changes nothing.
        if (mInputString != null && mInputString.length() > 0) {

            // The current length names the last filled cell. For length 3, the third cell is
            // cleared and enabled and the builder drops to 2, so the next character lands in the
            // third cell again.
            if (mInputString.length() == 1) {
                firstEt.setText("");
                editValid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 2) {
                secondEt.setText("");
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 3) {
                thirdEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 4) {
                forthEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }

            // The character is removed after the cell is cleared. The watchers skip the cleared
            // cell's empty text, so nothing is added back.
            mInputString.deleteCharAt(mInputString.length() - 1);
        }
    }

    /**
     * 追加输入内容
     */
    public void add(String s) {
        if (mInputString != null && mInputString.length() < 5) {
            mInputString.append(s);
            // The new length picks the cell to enable next. After the first character the second
            // cell takes focus, and at length 4 the fourth cell stays enabled so delete can reach
            // it.
            if (mInputString.length() == 1) {
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 2) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 3) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            } else if (mInputString.length() == 4) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }
        }
    }

    /**
     * 获得字符串
     */
    public String getText() {
        // Returns the characters typed so far, which may be fewer than four.
        return mInputString == null ? null : mInputString.toString();
    }

    /**
     * 清空字符串
     */
    public void clearInputString() {
        // Clears the builder and every cell, then re-enables only the first cell as active does,
        // but without showing the keyboard.
        mInputString.setLength(0);
        firstEt.setText("");
        secondEt.setText("");
        thirdEt.setText("");
        forthEt.setText("");
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.onInputFinishedListener = listener;
    }
}
