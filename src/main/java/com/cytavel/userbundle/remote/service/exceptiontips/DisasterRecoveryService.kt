/*
 * Empty marker interface declaring a disaster-recovery service type with no members.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

interface DisasterRecoveryService
