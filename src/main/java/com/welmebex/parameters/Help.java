package com.welmebex.parameters;

import com.welmebex.utils.Logger;

/**
 * This class is responsible for showing help messages
 *
 */
public class Help {
	/**
	 * Each line pairs a short and a long form of one flag; the text is printed as is.
	 */
	private static final String helpMessage="The following paramerets are supported  \n"
			+ "-h, --help for help menu \n"
			+ "-v, --version for the plugin version \n"
			+ "-l, --logs to print execution of the test scripts in the console \n"
			+ "-pr, --prepare to create yaml files for ICHP \n"			
			+ "-ex, --execute for running test scripts after \"prepare stage\" \n";
	/**
	 *  method to print Help messages
	 */
	public static void printHelpMessage(){
		Logger.printLog(helpMessage);
		
	}
}
