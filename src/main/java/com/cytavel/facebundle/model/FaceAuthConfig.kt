/*
 * Carries what a face-authentication request needs: an Android Context and a parameter string. The
 * companion object names the provider types and real-name modes as string constants and lists the
 * Tencent licence strings for each business line. It also keeps one mutable slot for the licence
 * currently in use. Callers store a licence with setTencentLicence and read it back with
 * getTencentLicence. Because that slot lives in the companion, every instance and caller shares
 * it. Jackson ignores unknown properties when reading this type.
 */
package com.cytavel.facebundle.model

import android.content.Context

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Both properties are nullable vars, so a config can be created empty and filled in later.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceAuthConfig(
        // 上下文
        var context: Context? = null,
        // 人脸签权所需参数
        var data: String? = null) : Serializable {
    /**
     * Type and mode values are plain strings rather than an enum, so comparisons against them are
     * exact and case-sensitive.
     */
    companion object {
        // 腾讯云人脸签权
        const val FACE_AUTH_TYPE_TENCENT = "TENCENT"
        // 阿里云人脸签权
        const val FACE_AUTH_TYPE_ALI = "ALI"
        // 阿里云(蚂蚁) 人脸签权
        const val FACE_AUTH_TYPE_ALIYUN = "ALI_ANT"
        // hello 腾讯云人脸签权
        const val FACE_AUTH_TYPE_TENCENT_HELLO = "HELLOTENCENT"
        // hello 独立的人脸识别(只做活体检测)
        const val FACE_AUTH_TYPE_INDEPENDENT_HELLO = "HELLO_BIO_AUTH"
        /**
         * This constant has no comment of its own; it differs from FACE_AUTH_VOLC_ENGINE only by
         * the HELLO_ prefix, in both its name and its value.
         */
        const val FACE_AUTH_HELLO_VOLC_ENGINE = "HELLO_VOLC_ENGINE"
        // 火山引擎人脸签权
        const val FACE_AUTH_VOLC_ENGINE = "VOLC_ENGINE"
        // 实名方式=明确是对哪个动作做的实名(也就是：传真的)
        const val FACE_AUTH_ACTION_ACTION = "ACTION"
        // 实名方式=静默
        const val FACE_AUTH_ACTION_SILENT = "SILENT"
        // 实名方式=轻量
        const val FACE_AUTH_ACTION_LIGHT = "LIGHT"

        // 腾讯云实名认证许可(顺风车司机版)
        const val KEY_DRIVER_TENCENT_LICENCE = "D/agHM1Z09xCYkrBNv8Jh7Kf0FfdcLrvRW5w1stutRK4efc+NXYtmEsTLV9biTEtT6Dy5A5mPKCs8HcWMvxDYU8fm3Eozp2UcfXuB8NOi8lCqRg7RBD+Y2gz4TOTWlzz8V/8vaH/mNxhQLy2XeQ/AFqn3QJX5suzl/bP4YPP1PMi0d0V6ELraDv+h0+iNQnVdtsnU2cxuy+7aUx2b8eaDh7fvCucklKnTI0D3y34/On7Ate+9Oql/mumoTFqrEjcKjFwAYMTU0qWoFAXmTfmtYDI7iJIDlQt7Cc6yOf12xbhjICgBI0y+rNPS6Xf3a2EZp03l6N/1ORpYTBkSSjX7G=="
        // 腾讯云实名认证许可(金融)
        const val KEY_FINANCE_TENCENT_LICENCE_PRO = "N3IjxYKYb9mWjCR9FvTUtEUwlaerVkQQv1oGbKTxLMYb8ibotUOl5iDih4Ofxb2BPKNhPXtsQ3MligfoTGu44KWAmskgxm+y3oP1er/rG8Ez17E+jTmUK9V644grgMPmOsI65kriHfxuSKVLkKTa6V0diyN2nC5XhNFtYpRfRIK7prf0EVkyYQ9aeOcxS1odDIyb1EiqYqnRvgWWStbiYeC5H2gpCnvunPm6UUyBuUq8pMHS/AmPd8RJoJhkioty6TZDLWmbOj5ZFV5bH6ciHPt/N2JSD9F2eUcWPgitreH6l+so/+hiyjftEG8vfYRmSLTG0ve19m0RJ5i3inPecz=="
        /**
         * This is a second finance licence alongside the PRO value; nothing in this class chooses
         * between the two.
         */
        const val KEY_FINANCE_TENCENT_LICENCE_FAT = "UAIqjUBknqAklo0RgUJoik5kyUh3Wpejo6/ojSTFtDaKfDJoStNFAXSk+rU/iyKRKdzBOi2Krq68uYvzuXBntGs7gusYAqY2Ur7nu8dAh8SNDqCn9KvyP/rIdBC0HYvli2keQQQT6kBbTQTH4ZJsk/dUef7LxDLG1zF9AHrxnSL3pse4GApaKK9zeGomV8oxBPnm3QbxYnnUzqINTcuvLiJ8S2nyPkzntAm2GVyBtOx6jDPC/DbZr8KQlSybhvei0NJPSVcrTn8BDP9gC2dxUBo/V8GVF2C5bVdLQckpntP3n+fo/+idfydfSX9zxMJhJTGD9sc25x0VU2m1jrHtou=="
        // 腾讯云实名认证许可(长租)
        const val KEY_RENT_TENCENT_LICENCE = "c/2vJM5p9CCe54fc2jfWSqJwHeCgn/dQP9dAdvfSUHVme0TaEuJ0wbLyB63dQpQmiGOlPwrlQ+eMb/Mu9FspaYCRKje3AB5wC2LgmY7DsHSdWhFlKSxehK0nzKnlmohm+AvgWwpD1Z6jtzD48DL1Oda9afY2+2zIhLPrvXFz2ajiTFZQiFfBMNuNcEjIBl+QCCn152wnOxRwsNRkUKQYhbzZx34mIL4ROuuq5KwVYOjJ2Z24Rdy78JF0miAGaWDRPpGqdhvGTl0/UoI6c0X8cXpsxfT82ZYWAwZgejLttakaGDsORhuP6oMShNXr9s2QMTROpBv+w1AuTz+rGXhoWX=="
        // 腾讯云实名认证许可(宠物)
        const val KEY_PET_TENCENT_LICENCE = "YBm2hh4C2ri42tP4m0wZgFyBmAgrSq6Kbcg3DarGjAbwixgg6eM9esHgAEhnsp74wDf7PirNZMAMscioci/QRE+E5uOdgWEj2xkLyM+2w9Higr+GLDqdrKMXsP4d1cc5WuyCR/tN6OzSt6sp7LyppuxmHkZayLehujDWzynMDeY+vFoQIxXQ+jskLKie8ttGR66iDr6NTIdhvsB3ZxlNNTCstcjD/flXlAoYEUOuBdkZjjkQ4jD5eFeRlh+oJ2n2Pc5uV4WFvUoQV1wi637tnp1O70Q19xVHxngOeXvkJQgwFDovbnIJmGOikLiLqWgSHrEU0JylbxpJubBfqK4HjH=="
        // 腾讯云实名认证许可
        const val KEY_HITCH_TENCENT_LICENCE = "cp7Ua3RHBD6gV9E/9AXM10Lu98IQxetHsdRiNXeuIdLWu/vH6ktbArdJyM13MlovsWDCMe4Bsj10jTUkfrSCnR4xN9HC/2Rl8H012VZRPCj82kVs07eSTBFFMu3I4cxz6mh+4/0Weq7KlUS4vgwe98J3ZqKba8aUojree9I2om4ikolXXV2vBqcLT0Ml1oqELpf93nRj4wijenVcKliIwpDOIFELvnL3vGTrpbRoS1Y1Y0q2qW4pArLmvgBW0uKnLG8R1OLEDBjaVoJTDOC+nU4CGE0bVPx7Wz7x+VhEDpywBqxg6RofeyxgTYrpB57hZ/uXQarsuQsAq59k4c9D4l=="
        // 腾讯云实名认证许可(货运)
        const val KEY_FREIGHT_TENCENT_LICENCE = "HSlnO7lYv7bV6k/qY59Alh5tW3igAa/5QO2Qf0EAXsGNyXoFUOVze8Yl7oy+bLuHyo3ENEzIOuxxOj1/Wq4q+sP/1/1GxkAmnF2ynOGSHZT7gXC6aDvr02144NsieBSmeXgEwbEW1JG/qISdemSn7tmJ/52y9X2jVXYujDTsJtsA71zYu7SZv+TGoVCEqfr6Cu3aPr2KvJVYmSxBux25DlMkvcC1bA6zz4ia6O9dqaAOH6jNX3sgJSvT+t45FBzBdPSBrB3AcgqlB8tZIuY/zYoj3ngy+4jiH/VF2BGoVeiaFIMNc9JE3OZins/atwylnyIuKgpoKkOcIP9dPt946D=="


        /**
         * It is held at companion level, so one value is shared process-wide; it stays null until
         * setTencentLicence runs.
         */
        private var currentTencentLicence: String? = null
        /**
         * 更改当前使用的腾讯云Licence
         */
        fun setTencentLicence(licence: String?) {
            // The new value overwrites the old one unconditionally; null or any string is
            // accepted, with no check against the KEY constants.
            currentTencentLicence = licence
        }
        fun getTencentLicence(): String? {
            // Returns the most recently set value, or null if none has been set.
            return currentTencentLicence
        }
    }
}
