/*
 * Lets pages veto back navigation: both the back-key point and the back-pressed point consult the
 * page's interceptor list. A page that is not an MRPage, or has no list, never intercepts.
 */
package com.mpaas.mriver.integration.app;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.mpaas.mriver.integration.page.MRPage;

import java.util.List;

/**
 * used for intercept back to previous page
 */
@Keep
public class PageBackInterceptor implements BackKeyDownPoint, BackPressedPoint{

    /**
     * Returns true at the first interceptor whose intercept() is true, and later interceptors are
     * not called.
     */
    private boolean checkInterceptBack(Page page){
        List<Interceptor> interceptorList = null;
        if(page instanceof MRPage){
            interceptorList = ((MRPage) page).getInterceptorList();
        }

        if(interceptorList == null){
            return false;
        }

        for(Interceptor interceptor : interceptorList){
            if(interceptor.intercept()){
                return true;
            }
        }

        return false;
    }

    @Override
    public Boolean intercept(App app) {
        Page page = app.getActivePage();
        return checkInterceptBack(page);
    }

    @Override
    public Boolean handleBackPressed(Page page) {
        // Always returns true, so the event counts as handled here. The page's own backPressed
        // runs only when no interceptor claims it.
        if (!checkInterceptBack(page)) {
            page.backPressed();
        }
        return true;
    }

    public void onInitialized() {

    }

    public void onFinalized() {

    }

    /**
     * interceptor for back action.
     */
    public interface Interceptor {

        /**
         * only return true if you want to intercept the back action
         */
        boolean intercept();
    }
}
