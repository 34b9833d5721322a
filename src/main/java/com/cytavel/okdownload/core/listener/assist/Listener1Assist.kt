package com.cytavel.okdownload.core.listener.assist

class Listener1Assist {
    /** A task's progress so far. */
    class Listener1Model(val id: Int) {
        @Volatile
        var currentOffset = 0L

        @Volatile
        var totalLength = -1L
    }
}
