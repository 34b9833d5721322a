package com.cytavel.platform.library.i18n.api;

/**
 * 安装前校验文案包，不合格时抛 IllegalArgumentException
 */
public interface BundleVerifier {

    /** 默认校验：ID 不能为空 */
    BundleVerifier DEFAULT = new BundleVerifier() {
        @Override
        public void verify(TextBundle bundle) {
            if (bundle.id() == null || bundle.id().trim().isEmpty()) {
                throw new IllegalArgumentException("bundle id 不能为空");
            }
        }
    };

    void verify(TextBundle bundle);
}
