package com.cytavel.facebundle.model

import java.io.Serializable

/** Pictures the own face-capture screens show: the helmet entry and the success icon. */
class HelloBioAuthExtInfo : Serializable {
    var adImgUrl: String? = null
    var checkSucceedImg: String? = null
}
