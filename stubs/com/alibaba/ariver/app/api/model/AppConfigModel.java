/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The app's config (app.json): its pages, the first being the home page, and their launch params. */
public class AppConfigModel {
    private List<String> pages;
    private JSONObject pageLaunchParams;

    public List<String> getPages() { return pages; }

    public void setPages(List<String> pages) { this.pages = pages; }

    public JSONObject getPageLaunchParams() { return pageLaunchParams; }

    public void setPageLaunchParams(JSONObject pageLaunchParams) { this.pageLaunchParams = pageLaunchParams; }
}
