package com.cytavel.userbundle.hybrid;

/**
 * Told when a certification started from a web page has ended (CertAuthCallbackInstance).
 */
public interface CertAuthCallback {
    void invoke();
}
