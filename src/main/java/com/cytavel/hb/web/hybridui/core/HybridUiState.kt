package com.cytavel.hb.web.hybridui.core

enum class HybridUiState {
    Request, Created, CreateRepeat, CreateFailed, Release
}
