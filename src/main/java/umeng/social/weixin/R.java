package umeng.social.weixin;

public final class R {

	public static final class drawable {
		public static final int umeng_socialize_wechat = 0x7f0203f9;
		public static final int umeng_socialize_wechat_gray = 0x7f0203fa;
		public static final int umeng_socialize_wxcircle = 0x7f0203fc;
		public static final int umeng_socialize_wxcircle_gray = 0x7f0203fd;
	}
	
	public static final class string {
		public static final int app_name = 2131230924;
	}

}
