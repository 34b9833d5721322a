/*
 * Wraps a nullable list of module entities, and isEmpty counts a null list as empty.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

class FixedModules {
    var modules: List<ModuleEntity>? = null

    fun isEmpty(): Boolean {
        return modules?.isEmpty() ?: true
    }

    override fun toString(): String {
        return "${this.modules ?: ""}"
    }


    companion object {

    }


}
