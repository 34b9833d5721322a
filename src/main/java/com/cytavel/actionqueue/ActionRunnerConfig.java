package com.cytavel.actionqueue;

import java.util.concurrent.Executor;

/** Where queued actions run, and how many at once. */
public class ActionRunnerConfig {
    final Executor executor;
    final int maxConcurrency;

    private ActionRunnerConfig(Builder builder) {
        executor = builder.executor;
        maxConcurrency = Math.max(1, builder.maxConcurrency);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Executor executor;
        private int maxConcurrency = 1;

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder maxConcurrency(int maxConcurrency) {
            this.maxConcurrency = maxConcurrency;
            return this;
        }

        public ActionRunnerConfig build() {
            return new ActionRunnerConfig(this);
        }
    }
}
