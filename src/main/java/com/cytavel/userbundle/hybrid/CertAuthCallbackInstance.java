/*
 * Keeps one process-wide pending certification callback, together with the last certification
 * status and message that the callback reads. registerCallback stores the callback and sets
 * pending; invoke runs it at most once per registration, then resets the status to -1 and drops
 * the callback. A later registration replaces any earlier callback that has not run.
 */
package com.cytavel.userbundle.hybrid;

public class CertAuthCallbackInstance implements CertAuthCallback {

    public static volatile CertAuthCallbackInstance instance;

    public Boolean pending = Boolean.FALSE;

    public CertAuthCallback callback;

    public int certStatus;


    public String message = "";

    /**
     * The method is synchronized and creates the shared instance on its first call, so every
     * caller gets the same object.
     */
    public static synchronized CertAuthCallbackInstance getInstance() {
        if (instance == null) {
            synchronized (CertAuthCallbackInstance.class) {
                if (instance == null) {
                    instance = new CertAuthCallbackInstance();
                }
            }
        }
        return instance;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    public void registerCallback(CertAuthCallback callback) {
        this.callback = callback;
        setPending(true);
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void invoke() {
        // The callback runs before the status is reset. It therefore still sees the value stored
        // earlier through setCertStatus. Clearing pending afterwards makes a second invoke do
        // nothing.
        if (pending) {
            callback.invoke();
            setCertStatus(-1);
            setPending(false);
            callback = null;
        }
    }
}
