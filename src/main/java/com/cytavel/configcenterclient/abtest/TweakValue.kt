package com.cytavel.configcenterclient.abtest

class TweakValue(val value: String, val reason: Tweak.Reason)
