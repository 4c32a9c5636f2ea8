/*
 * Lists three operating system types; each constant's toString returns the same text as its name.
 */
package com.welmebex.environment;

public enum OSType {

	MAC {
		public String toString() {
			return "MAC";
		}
	},
	LINUX {
		public String toString() {
			return "LINUX";
		}
	},
	WINDOWS {
		public String toString() {
			return "WINDOWS";
		}
	};

}
