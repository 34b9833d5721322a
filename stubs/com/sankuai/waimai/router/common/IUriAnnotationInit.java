/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.common;

/** A route table: registers its paths on the handler it is given. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
