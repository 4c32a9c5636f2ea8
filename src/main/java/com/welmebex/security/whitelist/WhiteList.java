/*
 * Dispatches a path to a per-OS whitelist check chosen through OSClassifier. Each per-OS check
 * returns true for any path, so Linux, Mac and Windows always give true.
 */
package com.welmebex.security.whitelist;

import com.welmebex.utils.OSClassifier;

public class WhiteList {

    public static boolean isWhiteListedPath(String path) throws Exception {


        switch (OSClassifier.returnOSType()) {
            case LINUX:
                return isWhiteListPathForLinux(path);

            case MAC:
                return isWhiteListPathForMac(path);

            case WINDOWS:
                return isWhiteListPathForWin(path);

            default:
                // An unsupported OS throws an Exception with an empty message.
                throw new Exception("");

        }

    }

    private static boolean isWhiteListPathForMac(String path) {
        return true;
    }

    private static boolean isWhiteListPathForWin(String path) {
        return true;
    }

    private static boolean isWhiteListPathForLinux(String path) {
        return true;
    }

}
