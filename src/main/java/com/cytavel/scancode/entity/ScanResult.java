package com.cytavel.scancode.entity;

/** A decoded code and where its centre lies in the preview, in preview pixels. */
public class ScanResult {
    private final String text;
    private final float x;
    private final float y;

    public ScanResult(String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
