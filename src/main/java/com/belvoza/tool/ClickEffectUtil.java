/*
 * Throttles clicks through one static timestamp: a click within a second of the last accepted
 * click is reported as fast and is not recorded.
 */
package com.belvoza.tool;

public class ClickEffectUtil {
    private static  ClickEffectUtil instance = null;
    private static long lastClickTime;

    public ClickEffectUtil() {
    }

    /**
     * 判断按钮点击是否为快速点击 快速点击不生效
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, a click accepted at 5000 ms makes 5400 return true, while 6100 returns
        // false and becomes the new mark.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static ClickEffectUtil getClickEffectUtil() {
        if (instance == null) {
            instance = new ClickEffectUtil();
        }
        return instance;
    }
}
