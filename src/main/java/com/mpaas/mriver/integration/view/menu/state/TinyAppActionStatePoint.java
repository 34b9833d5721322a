package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.node.Node;

/**
 * The actions a mini program is using (location, bluetooth, record) per page: the JSAPI watcher
 * switches them, the menu shows the current one.
 */
public interface TinyAppActionStatePoint extends Extension {
    void destroy(Node node);

    void registerStateListener(Node node, TinyAppActionStateListener listener);

    TinyAppActionState getCurrentState(Node node);

    void setActionOn(Node node, String type);

    void setActionOff(Node node, String type);

    void setActionOn(Node node, String type, String subType);

    void setActionOff(Node node, String type, String subType);

    void removeAction(Node node, String type);
}
