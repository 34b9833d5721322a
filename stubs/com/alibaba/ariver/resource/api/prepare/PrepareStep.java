/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

public class PrepareStep {
    private final StepType type;

    public PrepareStep(StepType type) {
        this.type = type;
    }

    public StepType getType() {
        return type;
    }
}
