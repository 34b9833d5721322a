/*
 * Registers an empty service under the "marketing" name, with all behaviour inherited from its
 * base class.
 */
package com.cytavel.advertbundle.sparrow

import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowService

@SparrowService("marketing")
class OpenUrlService : HBAdsBaseSparrowService() {
}
