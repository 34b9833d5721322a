/*
 * Keeps a bottom sheet from being dragged closed by putting it back into the expanded state as
 * soon as a drag starts.
 */
package com.cytavel.rent.bridge

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 拖动BottomSheet时保持展开，不可取消
 */
class BottomSheetCancelableCallback(val behavior: BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            // Overriding the dragging state here is what stops a swipe from collapsing or hiding
            // the sheet.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
