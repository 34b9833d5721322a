/*
 * Registers an empty BaseSparrowService under the name "compass" through the annotation.
 */
package com.rentatix.sinan.sparrow

import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService

@SparrowService("compass")
class CompassSparrowService : BaseSparrowService() {
}
