/*
 * Holds framework name strings and static selection state: framework, lite framework, mode, flags
 * and two strings. Because the state is static, every subclass and caller shares one copy.
 * isEnabledForCustomNameSpace reads two environment variables, while the enable and disable
 * methods set a static flag of the same name.
 */
package com.welmebex.templates;

import com.welmebex.constants.FrameworkMode;
import com.welmebex.constants.Frameworks;
import com.welmebex.constants.LiteFramework;
import com.welmebex.utils.Logger;
import com.welmebex.utils.StringUtils;

public class FrameWorkDeciderBase {

    //framework names
    protected final static String Newman = "Newman";
    /**
     * Each constant's value equals its identifier, e.g. Gatling is "Gatling".
     */
    protected final static String Gatling = "Gatling";
    protected final static String JMeter = "JMeter";
    protected final static String Protractor = "Protractor";
    protected final static String ReadyApi = "ReadyApi";
    protected final static String SoapUI = "SoapUI";
    protected final static String JmeterLite = "JmeterLite";
    protected final static String Newmanlite = "Newmanlite";
    protected final static String PMDPerf = "PMDPerf";
    protected final static String BDD = "BDD";
    protected final static String TCPMock = "TCPMock";
    protected final static String CastleMock = "CastleMock";
    protected final static String ContractTesting = "ContractTesting";

    /**
     * These values also equal their identifiers, e.g. ICHP_Gatling_Grid is "ICHP_Gatling_Grid".
     */
    protected final static String ICHP = "ICHP";
    protected final static String Maven = "Maven";
    protected final static String Puppeteer = "Puppeteer";
    protected final static String ICHP_JMeterLite = "ICHP_JMeterLite";
    protected final static String ICHP_Gatling = "ICHP_Gatling";
    protected final static String ICHP_JMeter = "ICHP_JMeter";
    protected final static String ICHP_NewmanLite = "ICHP_NewmanLite";
    protected final static String ICHP_TCPMock = "ICHP_TCPMock";
    protected final static String NodeJs = "NodeJs";
    protected final static String Cypress = "Cypress";
    protected final static String ICHP_Gatling_Grid = "ICHP_Gatling_Grid";
    protected final static String ICHP_Gatling_Custom = "ICHP_Gatling_Custom";

    protected final static String ICHP_Maven = "ICHP_Maven";
    protected final static String ICHP_Newman = "ICHP_Newman";
    protected final static String ICHP_NodeJs = "ICHP_NodeJs";
    protected final static String ICHP_Cypress = "ICHP_Cypress";
    protected final static String ICHP_Python = "ICHP_Python";
    protected final static String ICHP_RIT = "ICHP_RIT";
    protected final static String ICHP_Puppeteer = "ICHP_Puppeteer";
    protected final static String ICHP_Playwright = "ICHP_Playwright";
    protected final static String ICHP_Postmeter = "ICHP_Postmeter";
    protected final static String ICHP_ReadyApi = "ICHP_ReadyApi";
    protected final static String ICHP_K6 = "ICHP_K6";

    protected final static String K6 = "K6";

    /**
     * Static, so one value is shared across all instances and subclasses, and each assignment
     * replaces the previous one.
     */
    protected static Frameworks framework;
    protected static LiteFramework liteFramework;
    protected static FrameworkMode frameworkMode;
    protected static boolean isHashVerifyRequired;
    protected static String selectedGatlingFlow, frameWorkForICHP;

    /**
     * A separate member from the static method of the same name below; that method neither reads
     * nor sets this field.
     */
    protected static boolean isEnabledForCustomNameSpace;




    /**
     * Reads the environment on each call. It returns true only when ichpNamespace and
     * ichpServiceToken are both non-null and non-empty; a namespace with an empty token gives
     * false. It logs only when it returns true.
     */
    public static boolean isEnabledForCustomNameSpace()
    {
        String customerNamespace=System.getenv("ichpNamespace");
        String customerServiceToken=System.getenv("ichpServiceToken");

        if(!(StringUtils.isStringNUllOrEmpty(customerNamespace))&&!(StringUtils.isStringNUllOrEmpty(customerServiceToken)))
        {
            Logger.printLog("ichpNamespace and ichpServiceToken are provided choosing custom namespace");
            return true;
        }
        else
            return false;

    }

    /**
     * Sets the shared static flag, so the change is seen by every subclass.
     */
    protected static void enableForCustomeNameSpace()
    {
        isEnabledForCustomNameSpace=true;

    }
    protected static void disableCustomeNameSpace()

    {
        isEnabledForCustomNameSpace=false;
    }

}
