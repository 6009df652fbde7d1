/*
 * Builds a closed random offset path as two parallel lists of Float values, x first and y second,
 * for a floating animation.
 */
package com.beldatia.im.libmanager.impress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 印象页卡片漂浮的随机路径。
 */
public class MovePath {

    /**
     * 最大偏移（像素）
     */
    private static final int MAX_OFFSET = 20;

    /**
     * 生成 count 个随机偏移点，返回 [x 列表, y 列表]（均为 Float，首尾都是 0，动画回到原位可循环）。
     * seed 相同的路径相同，不同 seed 得到不同路径。
     */
    public List getRandomDate(int count, int seed) {
        Random random = new Random(seed);
        List<Float> xList = new ArrayList<>();
        List<Float> yList = new ArrayList<>();
        xList.add(0f);
        yList.add(0f);
        // For count 5 the x list is 0, r1, r2, r3, 0, where each r is in -20..20 from nextInt(41)
        // - 20. The x and y draws alternate on one Random. Below count 3 the loop is skipped and
        // each list holds only its two zeros.
        for (int i = 1; i < count - 1; i++) {
            xList.add((float) (random.nextInt(MAX_OFFSET * 2 + 1) - MAX_OFFSET));
            yList.add((float) (random.nextInt(MAX_OFFSET * 2 + 1) - MAX_OFFSET));
        }
        xList.add(0f);
        yList.add(0f);
        List<List<Float>> path = new ArrayList<>();
        path.add(xList);
        path.add(yList);
        return path;
    }
}
