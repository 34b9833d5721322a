package com.cytavel.startupprotect.protection

enum class GroupEnum { STARTUP }
