package com.cytavel.middle.securitycenter.entity

/**
 * Posted when the vehicle video certification ends: [again] to record again, else the flow
 * closes with the server's result [finishCode].
 */
class CertFinishEvent(val again: Boolean, val finishCode: String?)
