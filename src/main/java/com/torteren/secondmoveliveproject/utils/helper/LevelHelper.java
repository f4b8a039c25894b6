/*
 * Builds level tables from fixed score thresholds: one entry per array element, numbered from 1.
 */
package com.torteren.secondmoveliveproject.utils.helper;

import com.torteren.secondmoveliveproject.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级表（本地数据）：男士按财富值，女神按魅力值
 */
public final class LevelHelper {

    /**
     * Each value is the lowest score for its level; for men, index 0 is level 1 at 0 and index 3
     * is level 4 at 2000.
     */
    private static final int[] MAN_SCORES = {0, 100, 500, 2000, 5000, 10000};
    private static final int[] GODDESS_SCORES = {0, 200, 1000, 3000, 8000, 20000};

    private LevelHelper() {
    }

    public static List<LevelBean> getManLevelList() {
        return levels(MAN_SCORES);
    }

    public static List<LevelBean> getGoddessLevelList() {
        return levels(GODDESS_SCORES);
    }

    /**
     * A new list is built on each call, so changes a caller makes do not affect later calls.
     */
    private static List<LevelBean> levels(int[] scores) {
        List<LevelBean> list = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            list.add(new LevelBean(i + 1, scores[i]));
        }
        return list;
    }
}
