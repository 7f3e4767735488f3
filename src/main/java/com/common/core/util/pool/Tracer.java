/*
 * Gives callers fixed points to mark where a traced step starts and ends and what values it saw,
 * at no runtime cost.
 */
package com.common.core.util.pool;

/**
 * Trace hooks; every method is a no-op.
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public final class Tracer {

    public static void logStart(String tag) {
    }

    public static void logValue(String tag, Object value) {
    }

    public static void logDetail(String tag, Object first, Object second, Object third) {
    }

    public static void logEnd() {
    }
}
