package umeng.social.qq;

public final class R {

    public static final class drawable {

        public static final int umeng_socialize_qq_off = 0x7f0203d5;
        public static final int umeng_socialize_qq_on = 0x7f0203d6;
        public static final int umeng_socialize_qzone_off = 0x7f0203d7;
        public static final int umeng_socialize_qzone_on = 0x7f0203d8;
    }
    
    public static final class string {
        public static final int app_name = 0x7f0800cc;
    }
}
