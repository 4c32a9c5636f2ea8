/*
 * Decides whether a path lies in a protected system folder. isBlackListedPath makes the path
 * absolute, splits it on the platform separator, and passes the segments to the checker for the
 * current OS. Each checker treats a root or an empty split as blacklisted. Otherwise it compares
 * only the first folder below the root, exactly, against that OS's list. An unsupported OS raises
 * an Exception.
 */
package com.welmebex.security.blacklist;

import com.welmebex.utils.OSClassifier;
import com.welmebex.utils.StringUtils;

import java.io.File;
import java.util.regex.Pattern;

public class BlackList {

    /**
     * Compared with String.equals, so case must match: "program files" does not match.
     */
    public static final String[] WIN_BLACK_LIST_FOLDERS = {"Program Files", "Program Files (x86)", "Windows"};
    public static final String[] MAC_BLACK_LIST_FOLDERS = {"bin", "var", "etc", "usr"};
    public static final String[] LINUX_BLACK_LIST_FOLDERS = {"bin", "var", "etc", "usr"};


    public static boolean isBlackListedPath(String path) throws Exception {

        File file = new File(path);
        String abs = file.getAbsolutePath();
        // Pattern.quote is needed because the Windows separator "\" is a regex escape. Example:
        // "/usr/local/bin" splits to ["", "usr", "local", "bin"], and segment 1 is "usr".
        String[] subDirs = abs.split(Pattern.quote(File.separator));

        switch (OSClassifier.returnOSType()) {
            case LINUX:
                return isBlackListPathForLinux(subDirs);

            case MAC:
                return isBlackListPathForMac(subDirs);

            case WINDOWS:
                return isBlackListPathForWin(subDirs);

            default:
                throw new Exception("OS not supported Exception");

        }
    }

    public static boolean isBlackListPathForMac(String[] subDirectories) {

        // String.split drops trailing empty strings, so the root "/" splits to an empty array and
        // is blacklisted here.
        if (subDirectories.length == 0)
            return true;


        int parent_folder_to_check;
        // With a single segment, index 0 is the one compared; otherwise index 1 is the first
        // folder under the root.
        if (subDirectories.length == 1)
            parent_folder_to_check = 0;
        else
            parent_folder_to_check = 1; //since the first seg is always ""


        if (StringUtils.isStringNUllOrEmpty(subDirectories[0]) && subDirectories.length == 1)
            return true; //Assuming that the path "/" is blacklisted


        for (String black_listed_path : MAC_BLACK_LIST_FOLDERS) {
            // Only one segment is compared, so "/home/u/bin" gives false even though "bin" is
            // listed.
            if (black_listed_path.equals(subDirectories[parent_folder_to_check]))
                return true;
        }

        return false;

    }

    /**
     * Example: "C:\Windows\System32" splits to ["C:", "Windows", "System32"]; segment 1 matches
     * "Windows".
     */
    public static boolean isBlackListPathForWin(String[] subDirectories) {
        if (subDirectories.length == 0)
            return true;


        int parent_folder_to_check;
        if (subDirectories.length == 1)
            parent_folder_to_check = 0;
        else
            parent_folder_to_check = 1; //the first segment is the drive


        // Example: "C:\" splits to ["C:"] alone, so a drive root is blacklisted before the list is
        // checked.
        if (subDirectories.length == 1)
            return true; //the drive alone is the root path, which is blacklisted


        for (String black_listed_path : WIN_BLACK_LIST_FOLDERS) {
            if (black_listed_path.equals(subDirectories[parent_folder_to_check]))
                return true;
        }

        return false;

    }

    public static boolean isBlackListPathForLinux(String[] subDirectories) {
        if (subDirectories.length == 0)
            return true;


        int parent_folder_to_check;
        if (subDirectories.length == 1)
            parent_folder_to_check = 0;
        else
            parent_folder_to_check = 1; //since the first seg is always ""


        if (StringUtils.isStringNUllOrEmpty(subDirectories[0]) && subDirectories.length == 1)
            return true; //Assuming that the path "/" is blacklisted


        for (String black_listed_path : LINUX_BLACK_LIST_FOLDERS) {
            if (black_listed_path.equals(subDirectories[parent_folder_to_check]))
                return true;
        }

        return false;
    }
}
