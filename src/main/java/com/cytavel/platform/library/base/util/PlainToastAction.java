/*
 * Empty final implementation of ToastUtils.ToastAction; ToastUtils builds all five of its action
 * constants from it.
 */
package com.cytavel.platform.library.base.util;

public final class PlainToastAction implements ToastUtils.ToastAction {
}
