package com.cytavel.bundlelibrary.web.hybrid.model;

/**
 * The white-screen check of the pages whose URL holds {@link #url}: when and how the page's
 * picture is examined, and whether it is uploaded.
 */
public class WhiteScreenModel {
    public String url;
    public Settings settings;

    public static class Settings {
        /** Seconds after the page opens. */
        public int interval;
        /** The grid is divide x divide blocks. */
        public int divide;
        /** How close to white a pixel counts as white. */
        public int count;
        /** The picture is shrunk to 1/scale first. */
        public int scale;
        /** The share of white, in percent, that makes a block blank. */
        public int rate;
        /** 1 uploads the picture with the report. */
        public int upload;
    }
}
