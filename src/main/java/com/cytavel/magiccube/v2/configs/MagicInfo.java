package com.cytavel.magiccube.v2.configs;

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener;

/**
 * What a page tells a card it loads: the business and page it sits in, and who handles its
 * native calls.
 */
public class MagicInfo {
    private final String business;
    private final String pageName;
    private final IOnCubeCallNativeListener callNativeListener;

    private MagicInfo(Builder builder) {
        business = builder.business;
        pageName = builder.pageName;
        callNativeListener = builder.callNativeListener;
    }

    public String getBusiness() {
        return business;
    }

    public String getPageName() {
        return pageName;
    }

    public IOnCubeCallNativeListener getCallNativeListener() {
        return callNativeListener;
    }

    public static class Builder {
        private String business;
        private String pageName;
        private IOnCubeCallNativeListener callNativeListener;

        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setCallNativeListener(IOnCubeCallNativeListener listener) {
            this.callNativeListener = listener;
            return this;
        }

        public Builder setOnCallNativeListener(IOnCubeCallNativeListener listener) {
            return setCallNativeListener(listener);
        }

        public Builder setOnCubeCallNativeListener(IOnCubeCallNativeListener listener) {
            return setCallNativeListener(listener);
        }

        public MagicInfo build() {
            return new MagicInfo(this);
        }
    }
}
