/*
 * Declares IZMXYFreeRequestListener with no callbacks, so implementers need supply nothing.
 */
package com.cytavel.user.service.services.execute.ali.callback;

public interface IZMXYFreeRequestListener {
}
