package com.cytavel.cheatdetection.emulator;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟器检测结果：每一项可疑特征记一次
 */
public class EmulatorDetectInfo {
    private final List<String> suspects = new ArrayList<>();

    public void addSuspect(String suspect) {
        suspects.add(suspect);
    }

    public List<String> getSuspects() {
        return suspects;
    }

    public int getSuspectCount() {
        return suspects.size();
    }
}
