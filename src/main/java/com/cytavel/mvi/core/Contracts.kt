package com.cytavel.mvi.core

/** A screen's whole state, replaced as one value. */
interface UIState

/** Something the user or the screen asks the view model to do. */
interface UIAction

/** Something the screen does once (a toast, a page to open), not kept as state. */
interface UISingleEvent
