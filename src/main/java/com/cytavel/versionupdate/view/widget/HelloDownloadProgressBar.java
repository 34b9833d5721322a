/*
 * Draws a horizontal download progress bar with three layers: a full-width rounded track in the
 * unfinished color, a rounded filled part in the finished color up to the current progress, and an
 * icon bitmap whose left edge follows the progress point. The constructor first sets dp defaults,
 * then lets XML attributes override them, then builds the rectangles and decodes the icon.
 * onMeasure stores the usable width in mRealWidth, and onDraw reads it, so drawing depends on a
 * prior measure pass.
 */
package com.cytavel.versionupdate.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.cytavel.hellobikeatlas.R;

public class HelloDownloadProgressBar extends ProgressBar {
    //默认已完成底色
    private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0B82F1;
    //默认未完成底色
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFEEEEEE;
    //默认进度条高度
    private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 10;
    /**
     * Horizontal shift in dp added to the filled part's right edge; the icon position does not use
     * it.
     */
    private static final int DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET = 0;
    /**
     * Vertical shift in dp added to the icon's top; positive values move the icon down toward the
     * bar.
     */
    private static final int DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET = 0;

    private Paint mPaint = new Paint();
    private int mReachedBarColor;
    private int mUnReachedBarColor;
    private int mReachedProgressIconXOffset;
    private int mReachedProgressIconYOffset;
    private int mProgressBarHeightSize;

    private Bitmap mIconBitmap;
    private int mProgressIconResId;

    /**
     * Content width, which is the measured width minus left and right padding; it stays zero until
     * onMeasure runs.
     */
    private int mRealWidth;
    private RectF mUnReachedRect;
    private RectF mReachedRect;

    public HelloDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化相关属性
        mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
        mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
        mReachedProgressIconXOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET);
        mReachedProgressIconYOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET);
        mProgressBarHeightSize = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);
        // Runs after the dp defaults are set, so each missing attribute falls back to them; it
        // must also run before initData, which reads the icon resource id and bar height chosen
        // here.
        obtainStyledAttributes(attrs);
        //初始化一些必要参数
        initData();
    }

    private void initData() {
        // 设置画笔宽度与抗锯齿
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        // 设置基础位置在Y轴放上放上移动了mProgressBarHeightSize后，合理初始化这2个矩形的left和right
        mUnReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);
        mReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);

        mIconBitmap = BitmapFactory.decodeResource(getResources(), mProgressIconResId);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = size;
        // EXACTLY keeps the given size; otherwise the height is padding plus the taller of the bar
        // and the icon (no padding, 30px bar and 48px icon give 48), and AT_MOST then caps it at
        // the offered size.
        if (mode != MeasureSpec.EXACTLY) {
            float iconHeight = mIconBitmap.getHeight();
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(mProgressBarHeightSize, Math.abs(iconHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void obtainStyledAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HelloDownloadProgressBar);

        mReachedBarColor = typedArray.getColor(R.styleable.HelloDownloadProgressBar_finished_progress_color, DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = typedArray.getColor(R.styleable.HelloDownloadProgressBar_unfinished_progress_color, DEFAULT_COLOR_UNREACHED_COLOR);
        // Dimensions are read in pixels and truncated to int; the fallback is the dp default
        // already converted to pixels.
        mProgressBarHeightSize = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progress_size, mProgressBarHeightSize);
        mReachedProgressIconXOffset = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progress_icon_x_offset, mReachedProgressIconXOffset);
        mReachedProgressIconYOffset = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progress_icon_y_offset, mReachedProgressIconYOffset);
        // Falls back to a bundled drawable when no icon attribute is given.
        mProgressIconResId = typedArray.getResourceId(R.styleable.HelloDownloadProgressBar_progress_icon_src,
                cn.com.zrent.app.R.drawable.user_version_update_progress_icon);

        typedArray.recycle();
    }

    /**
     * Truncates toward zero, e.g. 10dp at density 3.0 gives 30px.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the bottom edge of the view, so negative y
        // points upward; bottom padding is not applied to the drawing.
        canvas.translate(getPaddingLeft(), getHeight() );
        //getProgress()与getMax()都是int类型，如果用int类型的相除就会有精度损失
        float progressRatio = (getProgress() * 1.0f) / getMax();
        // Filled length in whole pixels: progress 30 of 100 on a 500px width gives 150.
        float reachedProgressScaleX = (int) (mRealWidth * progressRatio);
        mPaint.setColor(mUnReachedBarColor);
        mUnReachedRect.right = mRealWidth;
        // The track always spans the full content width, with a fixed 20px corner radius.
        canvas.drawRoundRect(mUnReachedRect, 20, 20, mPaint);

        //左边进度条，画完刚好
        float reachedRight = reachedProgressScaleX + mReachedProgressIconXOffset;
        // Clamped so the fill plus its X offset never passes the end of the track; nothing is
        // drawn at zero or below, as at progress 0 with no offset.
        reachedRight = reachedRight >= mRealWidth ? mRealWidth : reachedRight;
        if (reachedRight > 0) {
            mPaint.setColor(mReachedBarColor);
            mReachedRect.right = reachedRight;
            canvas.drawRoundRect(mReachedRect, 20, 20, mPaint);
        }

        //左移位置矫正
        float start = reachedProgressScaleX;
        // Keeps the icon inside the track: at progress 95 of 100 on 500px with a 40px icon, 475 +
        // 40 exceeds 500, so the icon starts at 460.
        if (reachedProgressScaleX + mIconBitmap.getWidth() > mRealWidth) {
            start = mRealWidth - mIconBitmap.getWidth();
        }

        // The icon's bottom sits on the view's bottom edge, shifted down by the Y offset.
        canvas.drawBitmap(mIconBitmap, start, -mIconBitmap.getHeight() + mReachedProgressIconYOffset, mPaint);
        canvas.restore();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 更新控件宽和高
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Computed after setMeasuredDimension because it reads the measured width.
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
