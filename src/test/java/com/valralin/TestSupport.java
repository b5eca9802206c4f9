package com.valralin;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's http.agent, fresh bean singletons for each test, and waiting
 * for work that ends on the main looper.
 */
public class TestSupport {

    /**
     * Nulls the kept instance of each singleton bean, so a test's application gets its own.
     */
    public static void resetSingletons(Class<?>... beans) throws Exception {
        // Android sets this property; the network layer sends it as User-Agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android)");
        for (Class<?> bean : beans) {
            for (Field field : bean.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == bean) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
