/*
 * Holds the ListUpdateCallback that diff results are forwarded to.
 */
package com.cytavel.adapter.compose.diff

import androidx.recyclerview.widget.ListUpdateCallback

class DiffHelper (val callBack: ListUpdateCallback){

}
