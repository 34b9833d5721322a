/*
 * Holds an experiment identifier and its default version identifier, both nullable.
 */
package com.cytavel.allpay.init.entity

class ExperimentSimple {

    var experimentId: String? = null

    var defaultVersionId: String? = null
}
