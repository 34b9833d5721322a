/*
 * Stand-in for the Geetest captcha SDK's configuration (not served by the registry).
 */
package com.geetest.captcha;

import java.util.HashMap;
import java.util.Map;

public class GTCaptcha4Config {
    final Map<String, Object> params;
    final String language;
    final boolean canceledOnTouchOutside;

    GTCaptcha4Config(Builder builder) {
        params = builder.params;
        language = builder.language;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static class Builder {
        private Map<String, Object> params = new HashMap<>();
        private String language;
        private boolean canceledOnTouchOutside = true;

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
