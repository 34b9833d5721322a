/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's side of the debug console (vConsole) of a mini program.
 */
package com.alibaba.ariver.console;

import android.app.Activity;

public interface RVDebugConsoleProxy {
    int getConsoleToggleButtonColor(Activity activity);

    int getDebugConsoleViewHeight(Activity activity);

    boolean getToggleButtonVisible(String tinyAppId);

    void setToggleButtonVisible(String tinyAppId, boolean visible);

    void initConsoleView(Activity context, long hostAppStartToken, ConsoleViewCreateCallback callback);
}
