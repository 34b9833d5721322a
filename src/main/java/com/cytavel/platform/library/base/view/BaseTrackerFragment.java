/*
 * Adds nothing to NewBaseFragment; BaseLoadingFragment builds on it.
 */
package com.cytavel.platform.library.base.view;

import com.cytavel.platform.library.view.base.NewBaseFragment;

public abstract class BaseTrackerFragment extends NewBaseFragment {

}
