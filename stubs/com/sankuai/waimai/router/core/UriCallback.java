/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.core;

public interface UriCallback {
    /** Not handled here: go on to the next interceptor or handler. */
    void onNext();

    /** Handled, with one of the UriResult codes. */
    void onComplete(int resultCode);
}
