package com.cytavel.ads.dataservice.model

/**
 * The segment of an AI template: the elements it lays out on a 750-wide design.
 */
class AIBean(var aiBody: List<AIElement>? = null) {

    /** One element: "text" (styled runs) or "image" (url), with its size and place. */
    class AIElement(
        var type: String? = null,
        var text: List<Text>? = null,
        var url: String? = null,
        var viewSize: ViewSize? = null,
        var position: Position? = null
    )
}

class Text(
    var content: String? = null,
    var color: String? = null,
    var size: Float = 0f,
    var weight: Int = 0
)

class ViewSize(var width: Float = 0f, var height: Float = 0f)

class Position(var x: Float = 0f, var y: Float = 0f)
