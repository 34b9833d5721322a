/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface DialogPoint extends Extension {
    Dialog createDialog(Activity activity, CreateDialogParam param);
}
