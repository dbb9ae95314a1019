package com.lanvimex.poker;

/**
 * 自动生成。
 */
public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public final static int ic_launcher = 0x7f020000;
		public final static int icon = 0x7f020001;
	}

	public static final class id {
		public final static int game_web_view = 0x7f050000;
		public final static int layout_admob = 0x7f050001;
	}

	public static final class layout {
		public final static int activity_poker = 0x7f030000;
	}

	public static final class string {
		public final static int app_name = 0x7f040000;
		public final static int confirm = 0x7f040001;
		public final static int ok = 0x7f040002;
		public final static int cancel = 0x7f040003;
		public final static int continues = 0x7f040004;
		public final static int stop = 0x7f040005;
		public final static int title_bet_settings = 0x7f040006;
	}
}
