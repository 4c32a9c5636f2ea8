package com.welmebex.constants;

/**
 * Each toString equals the constant name, so valueOf(x.toString()) gives back the same type.
 */
public enum AllowdTestTypes {
	//List of Enum Types for which TCP does the processing
	it() {
		@Override
		public String toString() {
			return "it";
		}
	},

	ft() {
		@Override
		public String toString() {
			return "ft";
		}
	},

	perf() {
		@Override
		public String toString() {
			return "perf";
		}
	},

	pat() {
		@Override
		public String toString() {
			return "pat";
		}
	},
    cc() {
        @Override
        public String toString() {
            return "cc";
        }
    }
}
