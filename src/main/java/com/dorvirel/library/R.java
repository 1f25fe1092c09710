package com.dorvirel.library;

public final class R {

	/**
	 * Catch-all string class for items without a more specific class.
	 */
	public static final class string {
		public static final int app_name = 0x7f07001f;
	}
}
