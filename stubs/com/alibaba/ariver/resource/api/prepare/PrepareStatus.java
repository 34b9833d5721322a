/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Where a prepare run is: the step number (one a step in order, 7 when finished) and the start's data. */
public class PrepareStatus {
    public static final int FINISH = 7;

    public int step;
    public Bundle startParams;
    public Map<String, String> startData = new HashMap<>();
}
