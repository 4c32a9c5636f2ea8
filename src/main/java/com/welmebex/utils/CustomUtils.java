/*
 * Concatenates two String arrays into a new one, first then second: {a,b} and {c} give {a,b,c}.
 */
package com.welmebex.utils;

import java.util.stream.Stream;

public class CustomUtils {

	public static String[] mergeTwoStringArrays(String[] first,String[] second){
		return Stream.of(first,second)
                .flatMap(Stream::of)
                .toArray(String[]::new);
	}
}
