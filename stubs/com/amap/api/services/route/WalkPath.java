// Stand-in for the AMap search SDK (not served): a walk route made of steps.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    private List<WalkStep> steps = new ArrayList<>();

    public List<WalkStep> getSteps() { return steps; }
    public void setSteps(List<WalkStep> steps) { this.steps = steps; }
}
