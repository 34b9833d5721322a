package com.cytavel.scancode.ocr;

/** Receives each preview frame the scanner decodes (NV21 bytes and their size). */
public interface IGetByteDataListener {
    void onByteData(byte[] data, int width, int height);
}
