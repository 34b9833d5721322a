package com.cytavel.apm.matrix.bean;

/**
 * Timestamps of one cold start, in milliseconds.
 */
public class LaunchInfo {
    public long applicationBeginMillis;
    public long applicationEndMillis;
    public long firstActivityCreateMillis;
    public long firstActivityEndMillis;
    public long launchEndMillis;
}
