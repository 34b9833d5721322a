/*
 * Declares an empty interface with no members to implement.
 */
package com.cytavel.map.location.inter

interface HLLocationListener
