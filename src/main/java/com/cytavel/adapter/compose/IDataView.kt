package com.cytavel.adapter.compose

/**
 * Marker interface with no members: tags a unit that takes its module data through withData.
 */
interface IDataView
