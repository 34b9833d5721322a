/*
 * Turns touch data from the H5 page into Android MotionEvents. Each input is a FloatArray of an
 * action followed by one (x, y, pointer id) triple per pointer in dp. buildMotionEvent rewrites
 * the action when a second finger goes down or one of several lifts, scales coordinates to pixels,
 * and records the pointer count and each pointer's last dp position. findChangedPointerId compares
 * those recorded ids with the new ones, so calls must arrive in the order the touches happened.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import kotlin.jvm.JvmField

/**
 * @Description H5自定义事件处理
 */
internal class HbHybridTouchHandler(private val context: Context) {
    @JvmField
    val tag = "HbHybridTouchHandler"
    private var lastAction = MotionEvent.ACTION_UP
    private var lastX = 0f
    private var lastY = 0f
    private var pointerCount = 0
    /**
     * Maps pointer id to its last unscaled (x, y); cleared and refilled on each event that is
     * built.
     */
    private var lastTouchMap = hashMapOf<Int, Pair<Float, Float>>()
    /**
     * 根据上一次的 touchMap 找到变化的index
     * @param eventArray FloatArray
     * @return Int
     */
    private fun findChangedPointerId(eventArray: FloatArray): Int {
        if (lastTouchMap.isEmpty()) {
            return 0
        }
        val eventSet = mutableSetOf<Int>().also {
            for (index in 1 until eventArray.size step 3) {
                it.add(eventArray[index + 2].toInt())
            }
        }
        // Only a single added or removed id counts as the change; e.g. previous ids {0, 1} and
        // current {0} give {1}, while no difference or two differences fall back to 0.
        return lastTouchMap.keys.toSet().symmetricDifference(eventSet).run {
            if (size == 1) {
                first()
            } else {
                0
            }
        }
    }
    /**
     * 构建 MotionEvent
     * @param eventArray FloatArray
     * @return MotionEvent
     */
    fun buildMotionEvent(eventArray: FloatArray): MotionEvent? {
        if (eventArray.isEmpty()) {
            return null
        }
        var actionType = eventArray[0].toInt()
        // One leading action value plus three floats per pointer, so an array of size 7 holds two
        // pointers.
        var pointerCount = (eventArray.size - 1) / 3
        var eventArray = eventArray

        when (actionType) {
            MotionEvent.ACTION_DOWN -> {
                lastX = eventArray[1]
                lastY = eventArray[2]
                // E.g. one pointer recorded and a DOWN with ids 0 and 1: the changed id 1 is
                // shifted into the index bits, giving ACTION_POINTER_DOWN (5) or 1 shl 8 = 261.
                if (
                    this.pointerCount != 0 &&
                        pointerCount - this.pointerCount == 1
                ) {
                    // 一根手指按下之后，第二根手指按下了，构建一个MotionEvent
                    actionType =
                        MotionEvent.ACTION_POINTER_DOWN or (findChangedPointerId(eventArray) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (pointerCount > 0) {
                    // 抬起和按下时的事件坐标保持一致。
                    lastX = eventArray[1]
                    lastY = eventArray[2]
                    actionType = MotionEvent.ACTION_POINTER_UP
                }
                // E.g. ids {0, 1} recorded and an UP carrying only id 0: the lifted id 1 gives
                // ACTION_POINTER_UP (6) or 1 shl 8 = 262, and its last recorded position is
                // appended so the event still lists both pointers.
                if (
                    pointerCount != 0 &&
                        this.pointerCount - pointerCount == 1
                ) {
                    // 多根手指松手中的一根之后，left event会变成ACTION_UP，需要cover最后一根手指的情况
                    val changeId = findChangedPointerId(eventArray)
                    actionType =
                        MotionEvent.ACTION_POINTER_UP or (changeId shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    // left event 的数据不全，补全为带该行为的事件
                    val newEventArray = FloatArray(eventArray.size + 3)
                    var targetIndex = 0
                    eventArray.forEach {
                        newEventArray[targetIndex++] = it
                    }
                    val xIndex = eventArray.size
                    newEventArray[xIndex] = lastTouchMap[changeId]?.first ?: 0f
                    val yIndex = eventArray.size + 1
                    newEventArray[yIndex] = lastTouchMap[changeId]?.second ?: 0f
                    val idIndex = eventArray.size + 2
                    newEventArray[idIndex] = changeId.toFloat()
                    eventArray = newEventArray
                    pointerCount += 1
                }
            }
            MotionEvent.ACTION_MOVE -> {
                lastX = eventArray[1]
                lastY = eventArray[2]
            }
            else -> {}
        }

        // An UP with no pointers left ends here: it becomes a single pointer with id 0 at the last
        // DOWN, MOVE or pointer-up position, and the action stays ACTION_UP.
        if (pointerCount == 0) {
            pointerCount = 1
            eventArray = floatArrayOf(1f, lastX, lastY, 0f)
        }
        val coords = arrayOfNulls<MotionEvent.PointerCoords>(pointerCount)
        val properties = arrayOfNulls<MotionEvent.PointerProperties>(pointerCount)

        lastTouchMap.clear()
        for (index in 1 until eventArray.size step 3) {
            val coordsItem = MotionEvent.PointerCoords().apply {
                // Converts dp to pixels with a half-pixel offset; e.g. 10 dp at density 3 gives
                // 30.5.
                x = eventArray[index] * context.resources.displayMetrics.density + 0.5f
                y = eventArray[index + 1] * context.resources.displayMetrics.density + 0.5f
                pressure = 0.7f
            }
            coords[(index - 1) / 3] = coordsItem

            val propertiesItem = MotionEvent.PointerProperties().apply {
                id = eventArray[index + 2].toInt()
                toolType = MotionEvent.TOOL_TYPE_FINGER
            }
            properties[(index - 1) / 3] = propertiesItem
            // 记录按下的位置
            lastTouchMap[propertiesItem.id] = Pair(eventArray[index], eventArray[index + 1])
        }
        // The stored count includes any pointer appended for a pointer-up, so the next UP compares
        // against it.
        this.pointerCount = pointerCount
        lastAction = actionType
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis() + 1,
            actionType, pointerCount, properties, coords,
            0,
            0, 0f, 0f,
            4,
            0, InputDevice.SOURCE_TOUCHSCREEN, 0
        )
    }

    /**
     * 计算当前 Set 与 [setB] 的对称差集
     * @param setB Set<Int>
     * @return Set<Int>
     */
    private fun Set<Int>.symmetricDifference(setB: Set<Int>): Set<Int> {
        return (this - setB) + (setB - this)
    }
}
