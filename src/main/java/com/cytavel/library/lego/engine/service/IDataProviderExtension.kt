/*
 * Declares an empty interface with no members.
 */
package com.cytavel.library.lego.engine.service

interface IDataProviderExtension
