package com.cytavel.hb.web.offline.entity

class PkgInfoRequest(val bizName: String, val version: String)
