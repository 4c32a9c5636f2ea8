package com.welmebex.parameters;

import com.welmebex.framework.ichp.GenericPod;
import com.welmebex.utils.Logger;
import com.welmebex.utils.Webservice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class gets API logs for the live execution in ICHP
 *
 */
public class ICHP_Logs {
	/**
	 * All state is static, so there is one logging session per JVM. executorService holds only the
	 * most recent executor, so stopLogging shuts down only that one.
	 */
	private static boolean isLoggerSet = false ;
	private static ScheduledExecutorService executorService = null;
	private static String UrlToGet;
	private static String hostname;
	private int timerInMillis ;
	/**
	 * Atomic because the scheduler thread and callers both read and write it.
	 */
	private static AtomicBoolean shouldRun = new AtomicBoolean(false);
	
	ICHP_Logs() {
	}
	
	public class Builder {
	}
	
	/**
	 *  method to check if logging is enabled
	 *  @return true when logging is enabled | false otherwise
	 */
	public static boolean isEnabledForLogging() {
		return isLoggerSet;
	}
	
	/**
	 * Method to enable logging of ICHP API data
	 */
	
	public static void enableLogging() {
		isLoggerSet = true;
		shouldRun.set(true);
	}
	
	/**
	 *  method to log data for ICHP API V1
	 */
	private static void logData() {
		
		// Any exception, including a response without a "data" array, stops polling for good: the
		// flag is cleared and the executor shut down, and only enableLogging sets the flag again.
		if (shouldRun.get() == true) {
			try {
				HttpURLConnection con =Webservice.makeGetCall(UrlToGet);
				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
		        StringBuffer response = new StringBuffer();
		        String inputLine;
		        
		        while ((inputLine = in.readLine()) != null) {
		          response.append(inputLine);
		        }
		        in.close();
		        JSONObject output = new JSONObject(response.toString());
		        JSONArray obj = output.getJSONArray("data");
		        StringBuffer logs = new StringBuffer(); 
		        // Each element of "data" is printed on its own line, in array order.
		        for(int i=0; i < obj.length(); i++) {
		        	logs.append(obj.get(i).toString() + "\n");
		        }
		        Logger.printLog(logs.toString());
		    }
			catch (Exception ex) {
				Logger.printLog("Unable to get response or got data " + ex.getMessage());
				shouldRun.set(false);
				if (executorService != null) {
					executorService.shutdown();
				}
			}
		}
		
	}
	
	/**
	 *  method to log data for ICHP API V2
	 */
	private static void logDataIchpv2() {
		
		if (shouldRun.get() == true) {
			try {
				// Same as logData, except that the call also passes the pod hostname.
				HttpURLConnection con = GenericPod.makeGetCallIchpv2(UrlToGet,hostname);
				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
		        StringBuffer response = new StringBuffer();
		        String inputLine;
		        
		        while ((inputLine = in.readLine()) != null) {
		          response.append(inputLine);
		        }
		        in.close();
		        JSONObject output = new JSONObject(response.toString());
		        JSONArray obj = output.getJSONArray("data");
		        StringBuffer logs = new StringBuffer(); 
		        for(int i=0; i < obj.length(); i++) {
		        	logs.append(obj.get(i).toString() + "\n");
		        }
		        Logger.printLog(logs.toString());
		    }
			catch (Exception ex) {
				Logger.printLog("Unable to get response or got data " + ex.getMessage());
				shouldRun.set(false);
				if (executorService != null) {
					executorService.shutdown();
				}
			}
		}
		
	}
	
	/**
	 * Method to stop logging
	 */
	public static void stopLogging() {
		shouldRun.set(false);
		if (executorService != null) {
			executorService.shutdown();
		}
	}
	
	/**
	 *  method to get logs for the ICHP live execution
	 *  @param url - for getting logs
	 *  @param timerInMillis - interval of the log extraction
	 */
	public static void startLogging(String url, int timerInMillis) {
		// Does nothing unless enableLogging ran first. The first fetch runs at once (delay 0),
		// then every timerInMillis; a value of zero or less makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		if (!isLoggerSet) {
			return;
		}
		UrlToGet = url;
		Logger.printLog("inside logging condition " + url);

		if (!isLoggerSet) {
			Logger.printDebug("Logging is not enabled");
			return;
		}
		executorService = Executors.newSingleThreadScheduledExecutor();
		executorService.scheduleAtFixedRate(ICHP_Logs::logData, 0, timerInMillis, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * method to get logs for the ICHP live execution
	 * @param url - for getting logs
	 * @param timerInMillis - interval of the log extraction
	 * @param host - hostname of the pod
	 */
	public static void startLogging(String url, int timerInMillis,String host) {
		if (!isLoggerSet) {
			return;
		}
		UrlToGet = url;
		hostname = host;
		if (!isLoggerSet) {
			Logger.printDebug("Logging is not enabled");
			return;
		}
		executorService = Executors.newSingleThreadScheduledExecutor();
		executorService.scheduleAtFixedRate(ICHP_Logs::logDataIchpv2, 0, timerInMillis, TimeUnit.MILLISECONDS);
	}
}
