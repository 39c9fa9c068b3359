package com.yc.pedometer.sdk;

import java.lang.reflect.Field;

/** Clears the SDK's singletons, which would otherwise keep an earlier test's context. */
public class Singletons {
    public static void reset() throws Exception {
        String[][] fields = {{"UTESQLOperate", "mUTESQLOperate"}, {"UTESDBHelper", "instance"},
                {"WriteCommandToBLE", "instance"}, {"WriteCommandToBLE", "bluetoothGatt"}};
        for (String[] f : fields) {
            Field field = Class.forName("com.yc.pedometer.sdk." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
