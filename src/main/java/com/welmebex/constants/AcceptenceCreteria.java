/*
 * Four fixed verdict values: OK and NOK print as their own names, NULL prints as null, and Empty
 * prints as an empty string.
 */
package com.welmebex.constants;

public enum AcceptenceCreteria {
	OK() {
		@Override
		public String toString() {
			return "OK";
		}
	},

	NOK() {
		@Override
		public String toString() {
			return "NOK";
		}
	},

	NULL() {
		@Override
		public String toString() {
			return null;
		}
	},

	Empty() {
		@Override
		public String toString() {
			return "";
		}
	}

}
