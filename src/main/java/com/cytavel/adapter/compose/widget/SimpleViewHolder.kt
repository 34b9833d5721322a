package com.cytavel.adapter.compose.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one given view, e.g. the footer of ComposeAdapter.
 */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
