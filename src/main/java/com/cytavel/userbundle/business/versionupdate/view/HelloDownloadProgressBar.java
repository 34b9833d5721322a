/*
 * Extends ProgressBar to draw its own track: a rounded background bar across the padded width, a
 * rounded coloured bar up to the current progress, and an icon that travels with the progress. The
 * constructor sets defaults, lets XML attributes override them, then initData builds the
 * rectangles and decodes the icon from the resource id those attributes chose, so attributes must
 * be read before initData runs. onMeasure stores the padded width in mRealWidth, which onDraw uses
 * for every horizontal position. onDraw moves the origin to the bottom-left inside the padding, so
 * the bars and icon are drawn upward from the view's bottom edge.
 */
package com.cytavel.userbundle.business.versionupdate.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.cytavel.hellobikeatlas.R;

/**
 * 下载进度条
 */
public class HelloDownloadProgressBar extends ProgressBar {

    private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0B82F1;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFEEEEEE;
    private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 10;
    private static final int DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET = 0;
    private static final int DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET = 0;

    private int mProgressBarHeightSize;

    private int mReachedBarColor;      //进行条的颜色
    private int mUnReachedBarColor;    //背景条的颜色

    private Paint mPaint = new Paint();

    private RectF mUnReachedRect;
    private RectF mReachedRect;

    private int mRealWidth;      //view的真实宽度(去除padding)

    private int mProgressIconResId;
    private Bitmap mIconBitmap;
    /**
     * Field initializers run after the super constructor, so getResources is already available
     * here; with the default of 0 both offsets start at 0 px.
     */
    private int mReachedProgressIconXOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET);
    private int mReachedProgressIconYOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET);

    public HelloDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBarHeightSize = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);
        mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
        mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

        obtainStyledAttributes(attrs);

        initData();
    }

    private void initData() {
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);

        // Each bar spans from y=0 up to minus its height; after onDraw moves the origin to the
        // bottom edge, the bar sits flush with the bottom of the view. Only the right edges change
        // later.
        mUnReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);
        mReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);

        mIconBitmap = BitmapFactory.decodeResource(getResources(), mProgressIconResId);
    }

    /**
     * @param heightMeasureSpec heightMeasureSpec
     * @return 测量高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int resultHeight = heightVal;
        if (heightMode != View.MeasureSpec.EXACTLY) {
            float iconHeight = mIconBitmap.getHeight();
            // When the height is not fixed, it is the padding plus whichever is taller, the bar or
            // the icon. At density 3, for example, a 10dp bar is 30px; with a 48px icon and no
            // padding the result is 48, and AT_MOST then caps it at the size the parent offers.
            resultHeight = (int) (getPaddingTop() + getPaddingBottom() + Math.max(mProgressBarHeightSize, Math.abs(iconHeight)));
            if (heightMode == MeasureSpec.AT_MOST) {
                resultHeight = Math.min(resultHeight, heightVal);
            }
        }
        return resultHeight;
    }

    private void obtainStyledAttributes(AttributeSet attrs) {
        // indices into R.styleable.HelloDownloadProgressBar
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HelloDownloadProgressBar);
        // Each lookup falls back to the value already in the field, so a missing attribute keeps
        // the default set in the constructor or initializer.
        mReachedBarColor = typedArray.getColor(4, DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = typedArray.getColor(5, DEFAULT_COLOR_UNREACHED_COLOR);
        mProgressBarHeightSize = (int) typedArray.getDimension(0, mProgressBarHeightSize);

        mReachedProgressIconXOffset = (int) typedArray.getDimension(2, mReachedProgressIconXOffset);
        mReachedProgressIconYOffset = (int) typedArray.getDimension(3, mReachedProgressIconYOffset);
        // If no icon is given in XML, a drawable from the app's resource package is used.
        mProgressIconResId = typedArray.getResourceId(1, cn.com.zrent.app.R.drawable.user_version_update_progress_icon);
        typedArray.recycle();
    }

    public int dp2px(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight());

        // Progress as a fraction of max. For example, progress 50 of max 100 on a 600px track
        // gives 300px.
        float progressPercent = getProgress() * 1.0f / getMax();
        // The cast truncates the width to a whole pixel, although it is stored as a float.
        float realProgressWidth = (int) (mRealWidth * progressPercent);

        //绘制为加载部分
        mPaint.setColor(mUnReachedBarColor);
        mUnReachedRect.right = mRealWidth;
        canvas.drawRoundRect(mUnReachedRect, 20, 20, mPaint);


        // The coloured bar runs past the progress point by the X offset. It is capped at the track
        // width, and it is skipped when its right edge is not above 0, so at zero progress with no
        // offset nothing is drawn.
        float reachedRight = realProgressWidth + mReachedProgressIconXOffset;
        //绘制已加载部分
        if (reachedRight >= mRealWidth) {
            reachedRight = mRealWidth;
        }
        if (reachedRight > 0) {
            mPaint.setColor(mReachedBarColor);
            mReachedRect.right = reachedRight;
            canvas.drawRoundRect(mReachedRect, 20, 20, mPaint);
        }

        float left = realProgressWidth;
        //绘制图标
        if ((left + mIconBitmap.getWidth()) > mRealWidth) {
            left = mRealWidth - mIconBitmap.getWidth();
        }
        // The icon's bottom sits on the view's bottom edge; a positive Y offset moves it further
        // down.
        canvas.drawBitmap(mIconBitmap, left, -mIconBitmap.getHeight() + mReachedProgressIconYOffset, mPaint);
        canvas.restore();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        //set width height
        setMeasuredDimension(widthVal, height);
        //set real width
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
