package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

import cn.com.zrent.app.R;

/**
 * An action that is on: its type ("location", "bluetooth", "record") and the tip the menu shows.
 */
public class TinyAppActionState {
    private final String action;

    public TinyAppActionState(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getTips(Resources resources) {
        switch (action) {
            case "location":
                return resources.getString(R.string.mriver_action_tips_location);
            case "bluetooth":
                return resources.getString(R.string.mriver_action_tips_bluetooth);
            case "record":
                return resources.getString(R.string.mriver_action_tips_record);
            default:
                return "";
        }
    }
}
