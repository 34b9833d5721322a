package com.cytavel.scancode.helper;

import android.graphics.Point;

import com.cytavel.scancode.entity.ScanResult;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * Finds where a decoded code lies in the preview from the points the decoder reports; null when
 * the decoder gave no points or the code's centre lies outside the preview.
 */
public final class QRPointHelper {

    private QRPointHelper() {
    }

    /** The centre as the mean of the reported points. */
    public static ScanResult getScanResult(Result result, Point previewSize) {
        ResultPoint[] points = points(result, previewSize);
        if (points == null) {
            return null;
        }
        float sumX = 0;
        float sumY = 0;
        for (ResultPoint point : points) {
            sumX += point.getX();
            sumY += point.getY();
        }
        return inPreview(result, sumX / points.length, sumY / points.length, previewSize);
    }

    /**
     * The centre of the box around the reported points, which the extra alignment point of a QR
     * code does not pull aside.
     */
    public static ScanResult getScanResultOpt(Result result, Point previewSize) {
        ResultPoint[] points = points(result, previewSize);
        if (points == null) {
            return null;
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            minX = Math.min(minX, point.getX());
            maxX = Math.max(maxX, point.getX());
            minY = Math.min(minY, point.getY());
            maxY = Math.max(maxY, point.getY());
        }
        return inPreview(result, (minX + maxX) / 2, (minY + maxY) / 2, previewSize);
    }

    private static ResultPoint[] points(Result result, Point previewSize) {
        if (result == null || previewSize == null) {
            return null;
        }
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return null;
        }
        for (ResultPoint point : points) {
            if (point == null) {
                return null;
            }
        }
        return points;
    }

    private static ScanResult inPreview(Result result, float x, float y, Point previewSize) {
        if (x < 0 || y < 0 || x > previewSize.x || y > previewSize.y) {
            return null;
        }
        return new ScanResult(result.getText(), x, y);
    }
}
