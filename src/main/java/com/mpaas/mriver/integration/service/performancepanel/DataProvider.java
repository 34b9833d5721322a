package com.mpaas.mriver.integration.service.performancepanel;

import java.util.Map;

/**
 * The figures the performance panel shows, refreshed on each user action.
 */
public interface DataProvider {

    enum UserAction {
        ACTION_NORMAL, ACTION_SWITCH_PAGE, ACTION_SWITCH_TAB
    }

    Map<String, String> getData(UserAction action);
}
