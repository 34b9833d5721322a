package com.cytavel.scancode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.scancode.camera.CameraManager;
import com.cytavel.scancode.entity.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws over the preview: the dimmed surround and frame (or nothing in full screen), the cursor
 * image, the label, and after a read the result marks, which can be tapped to pick a code.
 */
public final class ViewfinderView extends View {

    public interface ResultClickListener {
        void onResultClick(ScanResult result);
    }

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ScanResult> results = new ArrayList<>();
    private final List<RectF> resultRects = new ArrayList<>();
    private Bitmap cursorBitmap;
    private Bitmap resultBitmap;
    private float resultWidth;
    private float resultHeight;
    private boolean fullScreen;
    private String labelText;
    private boolean labelAtTop;
    private ResultClickListener resultClickListener;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** A centred square, five eighths of the view's width. */
    private Rect frameRect() {
        int side = getWidth() * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 3;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect frame = fullScreen ? new Rect(0, 0, width, height) : frameRect();
        if (!fullScreen) {
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
        if (cursorBitmap != null && results.isEmpty()) {
            canvas.drawBitmap(cursorBitmap, null, frame, null);
        }
        if (!TextUtils.isEmpty(labelText)) {
            float y = labelAtTop ? labelPaint.getTextSize() * 4 : frame.bottom + labelPaint.getTextSize() * 2;
            canvas.drawText(labelText, width / 2f, y, labelPaint);
        }
        if (resultBitmap != null) {
            for (RectF rect : resultRects) {
                canvas.drawBitmap(resultBitmap, null, rect, null);
            }
        }
    }

    /** The cursor drawn in the frame while scanning: the given image, else the one at path. */
    public void setCursorBitmap(String path, Bitmap bmp) {
        cursorBitmap = bmp != null ? bmp : TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    /** Marks each result with the image, width by height dp, centred on the code. */
    public void drawResultPoints(Bitmap bitmap, float width, float height, List<ScanResult> scanResults) {
        resultBitmap = bitmap;
        float density = getResources().getDisplayMetrics().density;
        resultWidth = width * density;
        resultHeight = height * density;
        results.clear();
        resultRects.clear();
        Point preview = CameraManager.get() == null ? null : CameraManager.get().getPreviewSize();
        float scaleX = preview == null || preview.x == 0 ? 1f : (float) getWidth() / preview.x;
        float scaleY = preview == null || preview.y == 0 ? 1f : (float) getHeight() / preview.y;
        for (ScanResult result : scanResults) {
            float cx = result.getX() * scaleX;
            float cy = result.getY() * scaleY;
            results.add(result);
            resultRects.add(new RectF(cx - resultWidth / 2, cy - resultHeight / 2, cx + resultWidth / 2, cy + resultHeight / 2));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultClickListener != null && !results.isEmpty() && event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < resultRects.size(); i++) {
                if (resultRects.get(i).contains(event.getX(), event.getY())) {
                    resultClickListener.onResultClick(results.get(i));
                    return true;
                }
            }
        }
        return !results.isEmpty() || super.onTouchEvent(event);
    }

    public void enableFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        invalidate();
    }

    /** The hint under the frame, or near the top when marks may cover the frame. */
    public void setLabelText(String labelText, boolean atTop) {
        this.labelText = labelText;
        this.labelAtTop = atTop;
        invalidate();
    }

    public void setResultClickListener(ResultClickListener listener) {
        this.resultClickListener = listener;
    }

    /** Drops the result marks and images. */
    public void release() {
        results.clear();
        resultRects.clear();
        resultBitmap = null;
        cursorBitmap = null;
    }
}
