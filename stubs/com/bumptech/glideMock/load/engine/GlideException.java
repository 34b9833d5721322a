// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): a failed load.
package com.bumptech.glideMock.load.engine;

public class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
