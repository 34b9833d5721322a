package com.cytavel.bundlelibrary.phWeb.model;

import java.io.Serializable;
import java.util.List;

/** The server's settings for one page of the web container (stored as JSON in "h5offline"). */
public class PageConfig implements Serializable {

    private String pageUrl;
    private boolean offlinePkgOpen;
    private boolean resourceOptimizeOpen;
    private boolean containerReuseOpen;
    private String pageLoadingResource;
    private List<Object> pageRequestList;

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isOfflinePkgOpen() {
        return offlinePkgOpen;
    }

    public boolean isResourceOptimizeOpen() {
        return resourceOptimizeOpen;
    }

    public boolean isContainerReuseOpen() {
        return containerReuseOpen;
    }

    public String getPageLoadingResource() {
        return pageLoadingResource;
    }

    public List<Object> getPageRequestList() {
        return pageRequestList;
    }
}
