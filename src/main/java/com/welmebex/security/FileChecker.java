/*
 * Classifies a file name as executable or as a property file by its suffix alone; no file is
 * opened. The executable suffix set depends on the operating system that OSClassifier reports.
 */
package com.welmebex.security;

import com.welmebex.utils.OSClassifier;

public class FileChecker {


    //check if the file is an exectable file
    public static boolean isExecutablefile(String file) {
        // Returned only when the OS case matched but no suffix did; an OS outside the three cases
        // returns false directly.
        boolean isExecutable = false;

        // Linux and Mac share ".sh" and ".exec"; Windows uses ".iso", ".exe" and ".bat".
        // String.endsWith is case-sensitive, so "RUN.EXE" gives false, and a null name throws
        // NullPointerException.
        switch (OSClassifier.returnOSType()) {
            case LINUX:
                if (file.endsWith(".sh") || file.endsWith(".exec"))
                    return true;
                break;
            case WINDOWS:
                if (file.endsWith(".iso") || file.endsWith(".exe") || file.endsWith(".bat"))
                    return true;

                break;
            case MAC:
                if (file.endsWith(".sh") || file.endsWith(".exec"))
                    return true;
                break;
            default:
                return false;


        }


        return isExecutable;

    }

    //check if the file is a property file
    public static boolean isPropFile(String file) {

        if (file.endsWith(".properties") || file.endsWith(".prop"))
            return true;

        return false;
    }


}
