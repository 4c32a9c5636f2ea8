/*
 * Named modes of operation, each printing a fixed label through its own toString. The first five
 * modes append "Framework" to their name, the next six print exactly their constant name, and
 * K6dummy reuses the label of normal. Any code that matches modes by string therefore sees K6dummy
 * and normal as the same.
 */
package com.welmebex.constants;

public enum FrameworkMode {
	
	//List of Enum Types for mode of operation
	lite(){
		@Override
		public String toString(){
			return "liteFramework";
		}
	},

	normal(){
		@Override
		public String toString(){
			return "normalFramework";
		}
	},

	pmd(){
		@Override
		public String toString(){
			return "pmdFramework";
		}
	},

	tcpmock(){
		@Override
		public String toString(){
			return "tcpmockFramework";
		}
	},

	castlemock(){
		@Override
		public String toString(){
			return "castlemockFramework";
		}
	},

	contract(){
		@Override
		public String toString(){
			return "contract";
		}
	},

	ICHP(){
		@Override
		public String toString(){
			return "ICHP";
		}
	},

	maven(){
		@Override
		public String toString(){
			return "maven";
		}
	},

	K6(){
		@Override
		public String toString(){
			return "K6";
		}
	},

	prepare(){
		@Override
		public String toString(){
			return "prepare";
		}
	},

	execute(){
		@Override
		public String toString(){
			return "execute";
		}
	},

	/**
	 * Returns "normalFramework", the same text as normal, so only comparing the enum constant
	 * itself can tell the two apart.
	 */
	K6dummy(){
		@Override
		public String toString(){
			return "normalFramework";
		}
	},


}
