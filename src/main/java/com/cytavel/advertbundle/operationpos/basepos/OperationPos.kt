/*
 * Base for an operation position: holds its main and sub views, an optional bundle, descriptive
 * fields defaulting to empty strings and -1, and the expand, update and lifecycle behaviors that
 * subclasses register through the setters, which keep them in private fields.
 */
package com.cytavel.advertbundle.operationpos.basepos

import android.os.Bundle
import android.view.View
import java.util.ArrayList

abstract class OperationPos {
    var mainView: View? = null
    var subViews: ArrayList<View>? = null
    var bundle: Bundle? = null

    private var expandBehavior: ExpandBehavior? = null
    private var updateBehavior: UpdateBehavior? = null
    private var lifecycleBehavior: LifecycleBehavior? = null

    var posName: String = ""
    var posCode: String = ""
    var priority: Int = -1
    var bikeType: Int = -1

    fun setExpandBehavior(expandBehavior: ExpandBehavior) {
        this.expandBehavior = expandBehavior
    }

    fun setLifecycleBehavior(lifecycleBehavior: LifecycleBehavior) {
        this.lifecycleBehavior = lifecycleBehavior
    }

    fun setUpdateBehavior(updateBehavior: UpdateBehavior) {
        this.updateBehavior = updateBehavior
    }
}
