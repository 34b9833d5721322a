// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): where a loaded resource came from.
package com.bumptech.glideMock.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
