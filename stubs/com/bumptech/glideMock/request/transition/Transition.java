// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): how a resource is shown when it arrives.
package com.bumptech.glideMock.request.transition;

public interface Transition<R> {
}
