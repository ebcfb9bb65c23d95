/*
 * Offers static debug, error and info logging methods with empty bodies, discarding every message.
 */
package com.galrito.xvideoplayerpro.duplicate;

public class LogHelper {

    public static void logD(String tag, String message) {
    }

    public static void logE(String tag, String message) {
    }

    public static void logI(String tag, String message) {
    }

}
