package com.cytavel.user.service.actions.model

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * How the host app sets up the user module: which login ways it offers, its tracking suffix, links,
 * colours and images of the login screens. Handed to UserModule in its init bundle.
 */
class UserModuleInitConfig : Serializable {
    var systemCode: String? = null
    var useAliPayLogin: Boolean = false
    var useThirdPartyAuthLogin: Boolean = false
    var useWeChatLogin: Boolean = false
    var useExternalLogin: Boolean = false
    var showMessageBadger: Boolean = false
    var useLoginProblemView: Boolean = false
    var showVoiceCaptcha: Boolean? = null
    var loginTrackSuffix: String? = null
    var protocolLinkColor: Int = 0
    // Colours of the login dialogs' confirm and cancel buttons; 0 keeps the dialog's own.
    var alertConfirmStyleBgColor: Int = 0
    var alertConfirmStyleTextColor: Int = 0
    var alertCancelStyleBgColor: Int = 0
    var alertCancelStyleTextColor: Int = 0
    var alertProtocolLinkColor: Int = 0
    var loginProtocolLink: String? = null
    var loginLegalHint: String? = null
    var verificationCodeLoginAction: String? = null
    var flowSourceType: String? = null
    var source: String? = null
    var platform: String? = null
    var callbackUrl: String? = null
    var helloThirdAuthUrl: String? = null
    var openUrl: String? = null
    var captchaHelpUrl: String? = null
    var captchaLoginButtonTitle: String? = null
    var headBgImage: String? = null

    // Drawables are not serializable: they stay with the instance and are not written out.
    @Transient var headFirstLoginSloganImage: Drawable? = null
    @Transient var headWelcomeSloganImage: Drawable? = null
    @Transient var protocolCheckedCircleImage: Drawable? = null
    @Transient var protocolUncheckedCircleImage: Drawable? = null
    @Transient var loginButtonBgColor: Drawable? = null
    @Transient var inputCursorColor: Drawable? = null
    @Transient var topCloseImage: Drawable? = null
}
