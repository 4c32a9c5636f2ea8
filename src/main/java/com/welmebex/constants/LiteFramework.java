package com.welmebex.constants;

/**
 * Frameworks of the lite flow, which are started from command-line tuples instead of a property
 * file.
 */
public enum LiteFramework {
	JMeterLite() {
		@Override
		public String toString() {
			return "JMeterLite";
		}
	},
	NewmanLite() {
		@Override
		public String toString() {
			return "NewmanLite";
		}
	}
}
