package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's BMapManager (no Baidu engine here): destroy shuts the SDK down,
 * so new map views need SDKInitializer.initialize again.
 */
public class BMapManager {

    public static void destroy() {
        SDKInitializer.initialized = false;
    }
}
