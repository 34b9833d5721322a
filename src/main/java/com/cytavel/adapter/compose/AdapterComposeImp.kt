/*
 * Empty marker interface; BaseView implements it, so every subclass does too.
 */
package com.cytavel.adapter.compose

interface AdapterComposeImp {

}
