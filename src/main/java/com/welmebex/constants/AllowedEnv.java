/*
 * Three environment names, dev, tst and acc, each of whose toString returns its own lowercase
 * constant name.
 */
package com.welmebex.constants;

public enum AllowedEnv {
	dev (){
		@Override
		public String toString(){
			return "dev";
		}
	},

	tst (){
		@Override
		public String toString(){
			return "tst";
		}
	},

	acc (){
		@Override
		public String toString(){
			return "acc";
		}
	},
}
