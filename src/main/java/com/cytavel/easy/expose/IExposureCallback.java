package com.cytavel.easy.expose;

public interface IExposureCallback {
    /** The view was shown; exposeTime counts the showings so far. */
    void show(int exposeTime);
}
