/*
 * Groups fixed strings under nested holder classes: key names for two lite runners, file and
 * folder values plus a shell command under ICHP, three Gatling labels, and two top-level names.
 * Nothing is computed; every field is a public static final literal.
 */
package com.welmebex.constants.strings;

public class StringConstants {

    /**
     * Each value equals its own field name, so renaming a field does not change the string it
     * holds.
     */
    public static final class JMeterLite {
        public static final String url = "url";
        public static final String threadCount = "threadCount";
        public static final String loopCount = "loopCount";
        public static final String certFilePath = "certFilePath";
        public static final String certPwd = "certPwd";
        public static final String peerToken = "peerToken";
    }

    public static final class NewmanLite {
        public static final String url = "url";
        public static final String certFilePath = "certFilePath";
        public static final String keyFilePath = "keyFilePath";
        public static final String certPwd = "certPwd";
        public static final String assertion = "assertion";
        public static final String peerToken = "peerToken";
    }

    public static final class ICHP {
        public static final String custom = "custom";
        public static final String logFileName = "run-tests-log.log";
        public static final String downloadFolderPath = "/tcpBase/download/";
        /**
         * Shell command that creates an empty empty.log in the download folder; it repeats the
         * folder path as its own literal, so moving the folder means editing both strings.
         */
        public static final String writefileToDownload = "touch /tcpBase/download/empty.log";
    }

    public static final class Galing {
        public static final String Gatling_Grid = "Gatling";
        public static final String Gatling_Custom = "Gatling_custom";
        public static final String Gatling_Default = "Gatling_Default";
    }

    public static final String ichp_Namespace_ENV_Variable_Name = "ichpNamespace";
    public static final String ichp_ServiceToken_ENV_Variable_Name = "ichpServiceToken";

}
