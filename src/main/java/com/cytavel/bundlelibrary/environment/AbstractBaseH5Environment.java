package com.cytavel.bundlelibrary.environment;

/**
 * A module's web pages for one environment tag.
 */
public abstract class AbstractBaseH5Environment {
    protected final String moduleName;
    protected final String environment;

    public AbstractBaseH5Environment(String moduleName, String environment) {
        this.moduleName = moduleName;
        this.environment = environment == null ? "" : environment;
    }

    public abstract String getH5BaseUrl();

    /** The page's URL under {@link #getH5BaseUrl()}. */
    public String buildUrl(String page) {
        String base = getH5BaseUrl();
        if (page == null || page.isEmpty()) {
            return base;
        }
        if (base.endsWith("/") && page.startsWith("/")) {
            return base + page.substring(1);
        }
        return base.endsWith("/") || page.startsWith("/") ? base + page : base + "/" + page;
    }
}
