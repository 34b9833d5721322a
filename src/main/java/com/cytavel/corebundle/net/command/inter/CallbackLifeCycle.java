package com.cytavel.corebundle.net.command.inter;

/** A callback whose owner may be gone; a destroyed one is not called. */
public interface CallbackLifeCycle {
    boolean isDestroy();
}
