/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.ui.fragment;

import androidx.fragment.app.FragmentManager;

public interface IFragmentManager {
    FragmentManager getInnerManager();
}
