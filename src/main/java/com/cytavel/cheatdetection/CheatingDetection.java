/*
 * Keeps one process-wide instance that gathers cheating signals: emulator detection, mock-location
 * checks and a cached virtualization report. init must run before getInstance; it creates the
 * instance once and builds the virtualization report at once, so the captured stack runs through
 * init and its callers. checkMockLocation stores its latest result in a shared field and, on a
 * positive result, notifies the optional listener managed by the set and clear methods.
 */
package com.cytavel.cheatdetection;

import android.content.Context;
import android.location.Location;

import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.emulator.EmulatorDetector;
import com.cytavel.cheatdetection.mocklocation.MockLocationDetectListener;
import com.cytavel.cheatdetection.mocklocation.MockLocationDetector;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;
import com.cytavel.cheatdetection.virtual.VirtualDetector;

import java.util.Arrays;

public class CheatingDetection {
    /**
     * Null until init runs; getInstance throws while it is null.
     */
    public static CheatingDetection instance;

    /**
     * Used for emulator detection and to read the app's private files path.
     */
    public Context context;

    public VirtualDetectInfo virtualDetectInfo;
    /**
     * Result of the latest checkMockLocation call, overwritten on each call; false before any
     * check.
     */
    public boolean mockLocationDetected;

    public MockLocationDetectListener mockLocationListener;

    private CheatingDetection(Context context) {
        this.context = context;
    }

    /**
     * 获取当前实例
     *
     * @return 当前实例，若尚未调用init则抛出异常
     */
    public static final CheatingDetection getInstance() {
        if (null == instance) {
            throw new RuntimeException("must call init(Context context) before use");
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public static final void init(Context context) {
        // A later init keeps the first instance and its context; the new context argument is
        // ignored.
        if (null == instance) {
            instance = new CheatingDetection(context);
        }
        // Building the report here makes the first, cached stack capture happen inside init.
        instance.getVirtualDetectInfo();
    }

    /**
     * 进行模拟器检测
     *
     * @return 模拟器检测结果
     */
    public EmulatorDetectInfo detectEmulator() {
        return EmulatorDetector.detect(context);
    }


    /**
     * 检测模拟定位
     *
     * @param location 回调中的location
     * @return true-模拟定位，false-非模拟定位
     */
    public boolean checkMockLocation(Location location) {
        // The location must be non-null, because the detector calls a method on it directly.
        mockLocationDetected = MockLocationDetector.isMockLocation(location);
        // The listener fires only on a positive result; a negative result just resets the flag.
        if (mockLocationDetected && mockLocationListener != null) {
            mockLocationListener.onMockLocationDetected();
        }
        return mockLocationDetected;
    }

    /**
     * 获取虚拟化信息，结果是第一次调用该方法时的计算结果
     * 环境发生变化（如添加了App分身），该信息可能不准确
     *
     * @return 虚拟化信息
     */
    public synchronized VirtualDetectInfo getVirtualDetectInfo() {
        // Synchronized with this cache check, so concurrent callers build the report once and all
        // get the same object.
        if (null != virtualDetectInfo) {
            return virtualDetectInfo;
        }
        virtualDetectInfo = new VirtualDetectInfo();
        String path = VirtualDetector.getPrivatePath(context);
        virtualDetectInfo.setPrivatePath(path);
        virtualDetectInfo.setPrivatePathAbnormal(VirtualDetector.hasDuplicatedPath(path));

        StackTraceElement[] stackTraceElements = null;
        try {
            // Throwing and catching an exception is how the current call stack is obtained.
            throw new Exception("throwForGetStackTrace");
        } catch (Exception e) {
            stackTraceElements = e.getStackTrace();
            // Example: frames [getVirtualDetectInfo, init, caller] become [init, caller]; a stack
            // of two or fewer frames is kept whole.
            if (stackTraceElements.length > 2) {
                // 去掉当前方法自身的栈帧
                stackTraceElements = Arrays.copyOfRange(stackTraceElements, 1, stackTraceElements.length);
            }
        }
        virtualDetectInfo.setStackTraceElements(stackTraceElements);
        // The flag stays at its default unless some frame's class name matches no trusted
        // fragment.
        if (VirtualDetector.hasAbnormalStackTrace(stackTraceElements)) {
            virtualDetectInfo.setStackTraceAbnormal(true);
        }
        return virtualDetectInfo;
    }

    /**
     * 查询最近一次模拟定位检测结果
     *
     * @return 若最近一次检测为模拟定位，则返回true，否则返回false
     */
    public boolean isMockLocationDetected() {
        return mockLocationDetected;
    }

    /**
     * 清除模拟定位检测监听器
     */
    public void clearMockLocationListener() {
        mockLocationListener = null;
    }

    /**
     * 设置模拟定位检测监听器
     *
     * @param listener 发现模拟定位事件的监听器
     */
    public void setMockLocationListener(MockLocationDetectListener listener) {
        this.mockLocationListener = listener;
    }

}
