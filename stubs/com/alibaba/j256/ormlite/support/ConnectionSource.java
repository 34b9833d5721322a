/*
 * Stand-in for the mPaaS encrypted-database copy of ORMLite (com.alibaba.j256.ormlite, not served):
 * only the types and calls this project uses; the work is handed on to the served ORMLite
 * (com.j256.ormlite:ormlite-android) over the platform SQLite.
 */
package com.alibaba.j256.ormlite.support;

public interface ConnectionSource extends com.j256.ormlite.support.ConnectionSource {
}
