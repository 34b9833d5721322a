package com.cytavel.cheatdetection.virtual;

/**
 * 虚拟化（应用分身）检测结果
 */
public class VirtualDetectInfo {
    private String privatePath;
    private boolean privatePathAbnormal;
    private transient StackTraceElement[] stackTraceElements;
    private boolean stackTraceAbnormal;

    public String getPrivatePath() {
        return privatePath;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    public boolean isPrivatePathAbnormal() {
        return privatePathAbnormal;
    }

    public void setPrivatePathAbnormal(boolean privatePathAbnormal) {
        this.privatePathAbnormal = privatePathAbnormal;
    }

    public StackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public void setStackTraceElements(StackTraceElement[] stackTraceElements) {
        this.stackTraceElements = stackTraceElements;
    }

    public boolean isStackTraceAbnormal() {
        return stackTraceAbnormal;
    }

    public void setStackTraceAbnormal(boolean stackTraceAbnormal) {
        this.stackTraceAbnormal = stackTraceAbnormal;
    }
}
