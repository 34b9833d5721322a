/*
 * Declares a member-less callback interface passed to the message setting dialog builder.
 */
package com.cytavel.user.service.services.views

interface IMessageSettingDialogCallback
