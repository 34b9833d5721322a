package com.cytavel.middle.securitycenter.net.result

/** The recording config: a segment's longest duration (ms) and the report batch size. */
class AudioConfigResult(var maxDuration: Int = 0, var reportBatchSize: Int = 0)
