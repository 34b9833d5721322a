/*
 * A RelativeLayout title bar that inflates its own layout and applies XML attributes through its
 * public setters. It forwards taps on six child views to optional listener interfaces through the
 * public on*Click methods. Setters look child views up by id on each call instead of caching them.
 * -1 marks an absent resource id or size, and a -1 argument hides the matching image or leaves it
 * unchanged. The background setters are overridden to paint the inner main_rlt view rather than
 * this view.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.cytavel.hellobikeatlas.R;

public class TopBar extends RelativeLayout {
    private OnLeftActionClickListener onBackClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnLeftCloseClickListener onLeftCloseClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;

    /**
     * The order matters in this method. setTitle shows the text and hides title_img, and
     * setTitleImage then hides the text when an image is given. The left image defaults to
     * back_icon, so it shows even without the attribute. Colors here are read as resource ids, not
     * color values.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.bl_top_bar, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            if (a != null) {
                // getString returns null for a missing attribute, which leaves the title text
                // empty but visible.
                setTitle(a.getString(9));
                setTitleGravity(a.getInteger(11, Gravity.CENTER));
                setTitleStyle(a.getInteger(12, Typeface.NORMAL));
                setTitleImage(a.getResourceId(7, -1));
                setRightAction(a.getString(2));
                setRightImage(a.getResourceId(5, -1));
                setRightOtherImage(a.getResourceId(6, -1));
                setLeftImage(a.getResourceId(1, R.drawable.back_icon));
                int resourceId = a.getResourceId(8, -1);
                if (resourceId != -1) {
                    // This calls the overridden setBackgroundResource, so the resource lands on
                    // main_rlt.
                    setBackgroundResource(resourceId);
                }
                setTitleColor(a.getResourceId(10, -1));
                setRightActionColor(a.getResourceId(3, -1));
                setRightActionSize(a.getDimensionPixelSize(4, -1));
                setBottomSplit(a.getBoolean(0, true));
                a.recycle();
            }
        }
        // Click listeners are attached after the attribute block, so each constructor wires them,
        // including the one without attributes.
        View view_left_img = findViewById(R.id.left_img);
        view_left_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });
        View view_right_action = findViewById(R.id.right_action);
        view_right_action.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightActionClick();
            }
        });
        View title = findViewById(R.id.title);
        title.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });
        View view_right_img = findViewById(R.id.right_img);
        view_right_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightImgClick();
            }
        });
        View view_right_other_img = findViewById(R.id.right_other_img);
        view_right_other_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightOtherImgClick();
            }
        });
        findViewById(R.id.left_close_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftCloseImgClick();
            }
        });
    }

    /**
     * getDimensionPixelSize has already converted to pixels, so the size is applied in
     * COMPLEX_UNIT_PX to avoid a second scaling.
     */
    private void setRightActionSize(int sizeDimension) {
        if (sizeDimension != -1) {
            ((TextView)findViewById(R.id.right_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeDimension);
        }
    }

    public TextView getCenterTextView() {
        return (TextView) findViewById(R.id.title);
    }

    public CharSequence getTitle() {
        return ((TextView) findViewById(R.id.title)).getText();
    }

    /**
     * top bar 高亮条隐藏
     * */
    public void onHighLightGone() {
        findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
    }
    /**
    * top bar 高亮显示
    */
   public void onHighLightVisible(int color) {
       // A color of 0 hides the highlight bar instead of painting it fully transparent.
       if (color != 0) {
           findViewById(R.id.top_bar_light_view).setBackgroundColor(color);
           findViewById(R.id.top_bar_light_view).setVisibility(View.VISIBLE);
       } else findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
   }

    public void onLeftBackArrowClick() {
        if (onBackClickListener != null) {
            onBackClickListener.onAction();
        }
    }

    public void onLeftCloseImgClick() {
        if (onLeftCloseClickListener != null) {
            onLeftCloseClickListener.onCloseClick();
        }
    }

    public void onRightActionClick() {
        if (onRightActionClickListener != null) {
            onRightActionClickListener.onAction();
        }
    }

    public void onRightImgClick() {
        if (onRightImgActionClickListener != null) {
            onRightImgActionClickListener.onAction();
        }
    }

    public void onRightOtherImgClick() {
        if (onRightOtherImgClickListener != null) {
            onRightOtherImgClickListener.onAction();
        }
    }

    public void onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleClick();
        }
    }


    /**
     * The color goes to the inner main_rlt child, so the TopBar's own background is untouched.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.main_rlt).setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.main_rlt).setBackgroundResource(resid);
    }

    public void setBottomSplit(boolean show) {
        findViewById(R.id.bottom_split).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Any id other than -1 shows the image, and -1 hides it without clearing the previous
     * drawable.
     */
    public void setLeftCloseImage(@DrawableRes int leftImgId) {
        ImageView leftCloseImageView = (ImageView) findViewById(R.id.left_close_img);
        if (leftImgId != -1) {
            leftCloseImageView.setImageResource(leftImgId);
            leftCloseImageView.setVisibility(View.VISIBLE);
        } else {
            leftCloseImageView.setVisibility(View.GONE);
        }
    }

    public void setLeftCloseVisible(boolean visible) {
        findViewById(R.id.left_close_img).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftImage(@DrawableRes int leftImgId) {
        ImageView leftImageView = (ImageView) findViewById(R.id.left_img);
        if (leftImgId != -1) {
            leftImageView.setImageResource(leftImgId);
            leftImageView.setVisibility(View.VISIBLE);
        } else {
            leftImageView.setVisibility(View.GONE);
        }
    }

    public void setLeftImageVisible(boolean visible) {
        ((ImageView) findViewById(R.id.left_img)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener) {
        this.onLeftCloseClickListener = listener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener listener) {
        this.onRightActionClickListener = listener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener listener){
        this.onRightImgActionClickListener = listener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener listener) {
        this.onRightOtherImgClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    /**
     * The string resource is resolved first, then the empty-text rule of setRightAction(String)
     * applies.
     */
    public void setRightAction(@StringRes int res) {
        setRightAction(getContext().getString(res));
    }

    /**
     * The argument is a color resource id resolved through getResources().getColor, so a raw ARGB
     * value would be looked up as a resource id.
     */
    public void setRightActionColor(int activityColor) {
        if (activityColor != -1) {
            ((TextView)findViewById(R.id.right_action)).setTextColor(getResources().getColor(activityColor));
        }
    }

    public void setRightActionVisibility(int visibility) {
        findViewById(R.id.right_action).setVisibility(visibility);
    }

    public void setRightImage(@DrawableRes int rightImgId) {
        ImageView rightImgView = (ImageView) findViewById(R.id.right_img);
        if (rightImgId != -1) {
            rightImgView.setImageResource(rightImgId);
            rightImgView.setVisibility(View.VISIBLE);
        } else {
            rightImgView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setRightImage, this never changes visibility, and -1 keeps the current image.
     */
    public void setRightImageResId(@DrawableRes int rightImgId) {
        ImageView rightImgView = (ImageView) findViewById(R.id.right_img);
        if (rightImgId != -1) {
            rightImgView.setImageResource(rightImgId);
        }
    }

    public void setRightImgVisibility(int visibility) {
        findViewById(R.id.right_img).setVisibility(visibility);
    }

    public void setRightOtherImage(@DrawableRes int rightOtherImgId) {
        ImageView rightOtherImgView = (ImageView) findViewById(R.id.right_other_img);
        if (rightOtherImgId != -1) {
            rightOtherImgView.setImageResource(rightOtherImgId);
            rightOtherImgView.setVisibility(View.VISIBLE);
        } else {
            rightOtherImgView.setVisibility(View.GONE);
        }
    }

    public void setRightOtherImgVisibility(int visibility) {
        findViewById(R.id.right_other_img).setVisibility(visibility);
    }

    public void setTitle(@StringRes int string) {
        setTitle(getContext().getString(string));
    }

    public void setTitleColor(int titleColor) {
        if (titleColor != -1) {
            ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(titleColor));
        }
    }

    public void setTitleColorValue(@ColorInt int titleColor) {
        ((TextView) findViewById(R.id.title)).setTextColor(titleColor);
    }

    /**
     * Only Gravity.LEFT has an effect here: the center block is placed right of left_img and loses
     * its centering. Any other value, including the CENTER default, keeps the inflated layout. The
     * Integer is unboxed for the comparison, so null throws NullPointerException.
     */
    public void setTitleGravity(Integer gravity) {
        TextView titleTxtView = (TextView) findViewById(R.id.title);
        LinearLayout titleLlt = (LinearLayout) findViewById(R.id.top_center_llt);
        if (gravity == Gravity.LEFT) {
            ViewGroup.LayoutParams params = titleLlt.getLayoutParams();
            // Rules are changed only when the parent supplied RelativeLayout params. Otherwise the
            // same params are set back unchanged.
            if (null != params && params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RIGHT_OF, R.id.left_img);
                ((RelativeLayout.LayoutParams) params).removeRule(CENTER_IN_PARENT);
            }
            titleLlt.setLayoutParams(params);
            findViewById(R.id.main_rlt).requestLayout();
        }
    }

    /**
     * -1 is a no-op here, and the text and image toggle is undone only by setTitle(String).
     */
    public void setTitleImage(int imgId) {
        if (imgId != -1) {
            ((ImageView) findViewById(R.id.title_img)).setImageResource(imgId);
            findViewById(R.id.title_img).setVisibility(View.VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

    public void setTitleStyle(Integer style) {
        TextView titleTxtView = (TextView) findViewById(R.id.title);
        // The switch unboxes style, so null throws NullPointerException, and values outside the
        // four Typeface styles leave the typeface as it was.
        switch (style) {
            case Typeface.NORMAL:
                titleTxtView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case Typeface.BOLD:
                titleTxtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case Typeface.ITALIC:
                titleTxtView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case Typeface.BOLD_ITALIC:
                titleTxtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
        }
    }

    public void setRightAction(String title) {
        TextView actionTxtView = (TextView) findViewById(R.id.right_action);
        // Null or empty text hides the action, and the text from the last call stays in the hidden
        // view.
        if (TextUtils.isEmpty(title)) {
            actionTxtView.setVisibility(View.GONE);
        } else {
            actionTxtView.setVisibility(View.VISIBLE);
            actionTxtView.setText(title);
        }
    }

    public void setTitle(String title) {
        TextView titleTxtView = (TextView) findViewById(R.id.title);
        // Setting text always switches the title back from image to text mode.
        titleTxtView.setText(title);
        findViewById(R.id.title_img).setVisibility(View.GONE);
        titleTxtView.setVisibility(View.VISIBLE);
    }

    /**
     * With no attributes the inflated layout's defaults stay in place, and only click wiring runs.
     */
    public TopBar(Context context) {
        super(context);
        init(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The callback types share the same onAction signature but stay distinct, so one listener
     * cannot be registered for another slot.
     */
    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }
}
