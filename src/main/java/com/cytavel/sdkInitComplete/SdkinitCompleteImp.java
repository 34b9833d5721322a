package com.cytavel.sdkInitComplete;

/** Whether the one-tap login SDK has finished its init; set by whoever inits it. */
public class SdkinitCompleteImp {
    private static volatile boolean initComplete;

    public static boolean isInitComplete() {
        return initComplete;
    }

    public static void setInitComplete(boolean complete) {
        initComplete = complete;
    }
}
