/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The view shown when a page fails to load.
 */
package com.alibaba.ariver.app.api.ui;

import android.view.View;

public interface ErrorView {
    View getView();
}
