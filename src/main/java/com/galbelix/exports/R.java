package com.galbelix.exports;

/**
 * Wrapper class for resources.
 */
public final class R {
	private R() {
		// Prevent instances.
	}

	/** Resources for strings */
	public static final class string {
		private string() {
			// Prevent instances.
		}

		public static final int app_name = 0x7f100069;

	}
	/** Resources for drawable */
	public static final class drawable {
		private drawable() {
			// Prevent instances.
		}
		public static final int back = 0x7f080128;

		public static final int close = 0x7f080135;
		public static final int retry_btn_default = 0x7f0801d6;

		public static final int retry_btn_press = 0x7f0801d7;
		public static final int retry_btn_selector = 0x7f0801d8;
		public static final int weibosdk_common_shadow_top = 0x7f0801fd;
		public static final int weibosdk_empty_failed = 0x7f0801fe;
	}
	
	/** Resources for dimensions */
	public static final class dimen {
		private dimen() {
			// Prevent instances.
		}
		public static final int activity_horizontal_margin = 0x7f07004b;
		public static final int activity_vertical_margin = 0x7f07004c;

	}

	/** Resources for colors */
	public static final class color {
		private color() {
			// Prevent instances.
		}

		public static final int colorAccent = 0x7f06006f;
		public static final int colorPrimary = 0x7f060073;
		public static final int colorPrimaryDark = 0x7f060074;
	}

	/** Resources for layout */
	public static final class layout {
		private layout() {
			// Prevent instances.
		}

		public static final int activity_moor_web = 0x7f0c001e;
		public static final int activity_pay = 0x7f0c001f;
		public static final int activity_pay_no_display = 0x7f0c0020;
	}

	/** Resources for id.  */
	public static final class id {
		private id() {
			// Prevent instances.
		}

		public static final int bottom = 0x7f090072;

		public static final int end = 0x7f0900ab;

		/** 关闭按钮 */
		public static final int iv_close = 0x7f090133;

		public static final int left = 0x7f09013f;

		public static final int none = 0x7f09015b;

		public static final int right = 0x7f090189;

		public static final int start = 0x7f0901cf;

		public static final int top = 0x7f0901f6;
		/** 返回按钮 */
		public static final int tv_back = 0x7f0901ff;

		/** WebView */
		public static final int webView_pay = 0x7f090213;

		public static final int webview1 = 0x7f090214;

		public static final int wrap = 0x7f090219;
	}
}
