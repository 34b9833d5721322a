package com.cytavel.bundlelibrary.business.view;

/**
 * The bundle library's name for {@link com.cytavel.ui.util.NoDoubleClickListener}.
 */
public abstract class NoDoubleClickListener extends com.cytavel.ui.util.NoDoubleClickListener {
}
