package com.cytavel.library.lego.core;

import com.cytavel.library.lego.support.ExtensionManager;

/**
 * 可装配扩展的布局
 */
public interface ILayout {
    ExtensionManager getExtension();

    void setExtension(ExtensionManager extension);
}
