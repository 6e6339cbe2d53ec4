package com.rentatix.CE.enums;

/**
 * Enum to Define Test Timer stages
 */
public enum TestTimerStages {
    /**
     * Declared in time order (30 minutes left, 1 minute left, expired), so ordinal() follows that
     * order.
     */
    ALERT_BEFORE_30_MIN,
    ALERT_BEFORE_1_MIN,
    ALERT_AFTER_TIME_EXPIRES
}
