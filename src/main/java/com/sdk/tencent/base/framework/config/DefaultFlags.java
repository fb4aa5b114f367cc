package com.sdk.tencent.base.framework.config;

/**
 * Global switches of the framework.
 */
public class DefaultFlags {

    /**
     * Turns on the error log of the async tasks.
     */
    public static Boolean debugLog = false;
}
