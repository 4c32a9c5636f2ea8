package com.welmebex;

import com.welmebex.utils.Logger;

/**
 * Ends the run: exitPositive with 0, exitForNegativeCase with the error exit of WelmeBex.
 */
public class Terminate {

	public static void exitPositive(String message) {
		Logger.printLog(message);
		WelmeBex.exitProgram(0);
	}

	public static void exitForNegativeCase() {
		WelmeBex.exitProgramUponError();
	}

	public static void exitForNegativeCase(String message) {
		Logger.printError(message);
		exitForNegativeCase();
	}
}
