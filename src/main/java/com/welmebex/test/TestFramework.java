/*
 * Fetches a log file's content from a mock server with a GET call, reads the whole response body,
 * parses it as a JSON object and logs each element of its "data" array. All output goes through
 * Logger.printLog, which prints only once debug mode is on.
 */
package com.welmebex.test;

import com.welmebex.utils.Logger;
import com.welmebex.utils.Webservice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestFramework {

    public static void main(String[] args) throws Exception {
        HttpURLConnection con=Webservice.makeGetCall("https://mock-grid.example/getFileContent?fileName=/tcpBase/download/run-tests-log.log");
        Logger.printDebug("Making webservice call at "+System.currentTimeMillis());
        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        // readLine drops line breaks, so the lines are joined with no separator before parsing.
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        Logger.printLog(response.toString());
        in.close();
        JSONObject output=new JSONObject(response.toString());

        // getJSONArray throws JSONException when "data" is absent or is not an array.
        JSONArray arr= output.getJSONArray("data");
        for(int i=0;i<arr.length();i++) {
        	Logger.printLog(arr.get(i).toString());
        }
    }

}
