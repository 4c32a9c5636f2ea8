package com.welmebex;

import com.welmebex.constants.AcceptenceCreteria;
import com.welmebex.constants.Constants;
import com.welmebex.utils.Logger;
import com.welmebex.utils.Webservice;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Pushes the OK/NOK result of a run, with the user's properties, to the central server.
 */
public class PostBuildActions {

	/**
	 * OK when the failed share (failures plus errors, in percent of the tests) of the JUnit report
	 * is within the accepted one; a report without tests is NOK.
	 */
	public void hashVerifyWebserviceCall(UserProperties usrProps, int acceptedFailPercentage) throws Exception {
		NodeList suites = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(Constants.getOutputXMLFilePath())).getElementsByTagName("testsuite");
		int tests = 0, failed = 0;
		for (int i = 0; i < suites.getLength(); i++) {
			Element suite = (Element) suites.item(i);
			tests += count(suite, "tests");
			failed += count(suite, "failures") + count(suite, "errors");
		}
		Logger.printDebug("tests: " + tests + " failed: " + failed);
		boolean ok = tests > 0 && failed * 100.0 / tests <= acceptedFailPercentage;
		hashVerifyWebserviceCall(usrProps, ok ? AcceptenceCreteria.OK : AcceptenceCreteria.NOK);
	}

	public void hashVerifyWebserviceCall(UserProperties usrProps, AcceptenceCreteria result) throws Exception {
		JSONObject input = usrProps.getJsonObjectFromProperties();
		input.put("result", result);
		Logger.printLog("result pushed: " + result + ", answer: " + Webservice.pushToIvalidate(input));
	}

	private static int count(Element suite, String attribute) {
		String value = suite.getAttribute(attribute);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
