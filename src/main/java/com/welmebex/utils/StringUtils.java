package com.welmebex.utils;

import java.util.HashMap;

public class StringUtils {

	/**
	 * Builds a map from "name=value" arguments, trimming the name and value. A value starting with
	 * '$' is replaced by that environment variable, e.g. "port=$PORT" maps port to getenv("PORT"),
	 * which is null if unset. Arguments with no '=' or an empty value are skipped. The value is all
	 * the text after the first '='. When a name repeats, the later value wins.
	 */
	public static HashMap<String,String> getTuplesFromArgs(String[] givenArgs){
        HashMap<String,String> nameValuePairs= new HashMap<String, String>();
		for(String nameValueString:givenArgs){
			String[] nameAndValue=nameValueString.split("=",2);
            if(nameAndValue.length>1 && nameAndValue[1].length()>0){
                if(nameAndValue[1].charAt(0)=='$')
                    nameValuePairs.put(nameAndValue[0].trim(),System.getenv(nameAndValue[1].substring(1).trim()));
                else
                    nameValuePairs.put(nameAndValue[0].trim(),nameAndValue[1].trim());
            }

		}
		return nameValuePairs;
	}

    public static boolean isStringNUllOrEmpty(String str){
        if(str == null || str.length() == 0)
            return true;
        return false;
    }

}
