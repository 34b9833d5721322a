package com.cytavel.taskcenter.ext

/**
 * How a task centre component is shown: inside a page (view) or as a dialog. The value is sent to
 * the server with the request.
 */
enum class ComponentType(val value: String) {
    VIEW("view"),
    DIALOG("dialog")
}
