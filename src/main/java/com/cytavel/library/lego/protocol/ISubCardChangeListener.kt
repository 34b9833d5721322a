/*
 * Empty interface; it is the type that ISubCard.setChangeListener accepts.
 */
package com.cytavel.library.lego.protocol

interface ISubCardChangeListener
