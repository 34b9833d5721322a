package com.cytavel.ui.spotlight

/** Why a spot light could not be shown. */
enum class SpotLightError {
    Invalid,
    TargetViewIsNotShown,
    LocationOutOfBoundary,
    ContentNotEnough,
    LottieLoadFailed
}
