// Stand-in for the vlayout library (not served): keeps the column weights and aspect ratio.
package com.alibaba.android.vlayout.layout;

public class ColumnLayoutHelper extends BaseLayoutHelper {
    private float[] weights = new float[0];
    private float aspectRatio = Float.NaN;

    public void setWeights(float[] weights) { this.weights = weights == null ? new float[0] : weights; }

    public float getAspectRatio() { return aspectRatio; }

    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }
}
