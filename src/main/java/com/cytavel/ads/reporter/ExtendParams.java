package com.cytavel.ads.reporter;

import java.util.HashMap;

/**
 * Extra fields of one report: business info, and whether it is sent once, at once, as feedback.
 */
public class ExtendParams {
    public HashMap<String, String> busInfo;
    public boolean reportOnce = true;
    public boolean realTime = false;
    public boolean reportFeedback = true;

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setBusInfo(HashMap<String, String> busInfo) {
        this.busInfo = busInfo;
    }

    public void setReportOnce(boolean reportOnce) {
        this.reportOnce = reportOnce;
    }

    public void setReportFeedback(boolean reportFeedback) {
        this.reportFeedback = reportFeedback;
    }
}
