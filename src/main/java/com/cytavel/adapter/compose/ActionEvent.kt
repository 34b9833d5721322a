package com.cytavel.adapter.compose

import android.os.Bundle

/**
 * An event a unit sends out through its liveData (onEvent): the action and its arguments.
 */
data class ActionEvent(val action: String, val bundle: Bundle?)
