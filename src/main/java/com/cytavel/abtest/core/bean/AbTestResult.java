package com.cytavel.abtest.core.bean;

import java.util.Map;

/**
 * The version of an experiment this user is in, with its arguments. {@link #TYPE_DEFAULT}: no
 * assignment is known yet, so the default version; {@link #TYPE_ASSIGNED}: the server's
 * assignment (fresh or kept from before).
 */
public class AbTestResult {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ASSIGNED = 1;

    private final int type;
    private final String experimentId;
    private final String versionID;
    private final Map<String, String> versionArgs;
    private final Error error;

    public AbTestResult(int type, String experimentId, String versionID, Map<String, String> versionArgs, Error error) {
        this.type = type;
        this.experimentId = experimentId;
        this.versionID = versionID;
        this.versionArgs = versionArgs;
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public String getVersionID() {
        return versionID;
    }

    public Map<String, String> getVersionArgs() {
        return versionArgs;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        private final int code;
        private final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
