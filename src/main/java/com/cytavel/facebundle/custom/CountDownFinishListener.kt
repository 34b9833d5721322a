/*
 * Ends a verification countdown by stopping the recording, releasing the camera, starting remote
 * verification and clearing the timer.
 */
package com.cytavel.facebundle.custom

import com.cytavel.facebundle.custom.help.OnCountDownListener

class CountDownFinishListener(val activity: HelloFaceVerifyActP) : OnCountDownListener {
    override fun onFinish() {
        activity.stopRecordingVideo()
        activity.releaseCamera()
        activity.startRemoteVerifyFlow()
        activity.countDownTimer = null
    }
}
