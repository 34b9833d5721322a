/*
 * Declares an object named RentI18nKey that has no members.
 */
package com.cytavel.rent.utils

object RentI18nKey {
}
