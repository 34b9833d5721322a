package com.cytavel.middle.securitycenter.entity

/** The loudness of one recorded segment in dB: lowest, highest and mean of its samples. */
data class VolumeEntity(
    val decibelMin: Double,
    val decibelMax: Double,
    val decibelAvg: Double,
    val filePath: String
)
