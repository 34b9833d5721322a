package com.cytavel.apm.nativemonitor;

/**
 * Settings of the native crash monitor: whether it runs, how much logcat a report carries and
 * where reports are written.
 */
public class NativeCrashMonitorConfig {
    public final boolean enable;
    public final boolean dumpLogcat;
    public final int dumpLogcatMaxLines;
    public final String nativeCrashSaveDir;
    public final boolean nativeDumpAllThreads;
    public final ILogger logger;

    private NativeCrashMonitorConfig(Builder builder) {
        enable = builder.enable;
        dumpLogcat = builder.dumpLogcat;
        dumpLogcatMaxLines = builder.dumpLogcatMaxLines;
        nativeCrashSaveDir = builder.nativeCrashSaveDir;
        nativeDumpAllThreads = builder.nativeDumpAllThreads;
        logger = new DefaultLogger();
    }

    public static Builder newNativeCrashMonitorConfig() {
        return new Builder();
    }

    public static class Builder {
        private boolean enable;
        private boolean dumpLogcat;
        private int dumpLogcatMaxLines;
        private String nativeCrashSaveDir;
        private boolean nativeDumpAllThreads;

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder dumpLogcat(boolean dumpLogcat) {
            this.dumpLogcat = dumpLogcat;
            return this;
        }

        public Builder dumpLogcatMaxLines(int lines) {
            this.dumpLogcatMaxLines = lines;
            return this;
        }

        public Builder nativeCrashSaveDir(String dir) {
            this.nativeCrashSaveDir = dir;
            return this;
        }

        public Builder nativeDumpAllThreads(boolean all) {
            this.nativeDumpAllThreads = all;
            return this;
        }

        public NativeCrashMonitorConfig build() {
            return new NativeCrashMonitorConfig(this);
        }
    }
}
