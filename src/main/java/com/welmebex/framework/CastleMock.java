/*
 * Deploys a CastleMock service through a web service call, waits until its URL answers, and
 * reports that URL to the user. Unlike the other frameworks, it takes no property path: the
 * constructor loads user properties from the fixed WelmeBex properties file and sends their
 * CastleMock JSON for deployment. The response string is treated as the service URL, polled by
 * checkServiceStatus, then printed to the log and written to url.txt in the output folder.
 */
package com.welmebex.framework;

import com.welmebex.WelmeBex;
import com.welmebex.UserProperties;
import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;
import com.welmebex.utils.Webservice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class CastleMock extends FrameWorkBaseClass {
	
	public CastleMock() throws Exception{
		super(Frameworks.CastleMock);
		bringUpCastleMockPod();
	}
	 
	public void bringUpCastleMockPod() throws JSONException, Exception {		
		
		UserProperties usrProps = WelmeBex.getTcpProperties(Constants.getWelmeBexPropsFilePath());
		//Store the response from the server
		String response = Webservice.deployCastlemock(usrProps.getCastleMockICHPJsonObjectFromProperties());

		// Blocks until the URL returns 200 or the polling attempts run out; either way, execution
		// continues to the reporting below.
		checkServiceStatus(response);
		//--------Logs of Castle mock url-----------------------------------
		Logger.printLog("-------------------------------------------------------------");
		Logger.printLog("Please copy paste the URL in the browser to create and use your mock services :: ");
		Logger.printLog("------>> "+response);
		Logger.printLog("Default username/password :: admin/admin");
		Logger.printLog("-------------------------------------------------------------");
		//-------------------------------------------------------------------

		//------Write the URL details to the output folder------
			String content = null;
			content = "-------------------------------------------------------------";
			content = content+"\n"+"Please copy paste the URL in the browser to create and use your mock services :: ";
			content = content+"\n"+" ------>> "+response;
			content = content+"\n"+" Default username/password :: admin/admin";
			content = content+"\n"+"-------------------------------------------------------------";
			String path = Constants.createAndGetTCPOutputFolderPath()+File.separator;
			FileManager.createAnEmptyFolder(path);			
			Logger.printLog("path : "+path);
			FileManager.createFile(path+File.separator +"url.txt", content);
		//--------------------------------------
	}

	
	/**
	 * Polls the URL up to 120 times, waiting through Halt.forPeriod before each check, so the
	 * first check only happens after one wait. A failed check is logged and the loop moves on; if
	 * 200 never arrives, the method only logs and returns without throwing.
	 */
	public static void checkServiceStatus(String url) throws Exception {
		Logger.printLog("url >> "+url);
		
		for (int i = 0; i < 120; i++) {
			try {
				Halt.forPeriod(30,0,0);
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date date = new Date();
				Logger.printDebug("Time : "+formatter.format(date)+". Checking for URL : "+url); 
				
				Logger.printLog("Please wait... Service is not yet ready in ICHP..."); 
				// stop polling once the server answers with 200
				if(Webservice.getURLResponseIs200(url))					
						return;							
			} catch (Exception exception) {
				Logger.printError("exception : " + exception);
			}
		}
		Logger.printLog("Service is not yet ready in ICHP...");
	}
}
