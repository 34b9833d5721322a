// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): the disk caching asked for (kept with the request).
package com.bumptech.glideMock.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC;
}
