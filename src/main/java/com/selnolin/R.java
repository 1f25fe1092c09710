package com.selnolin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int reverse_anim=0x7f050014;
        public static final int rotating=0x7f050015;
    }
    public static final class color {
        public static final int pullable_black=0x7f0c0125;
        public static final int pullable_gray=0x7f0c0126;
        public static final int pullable_light_blue=0x7f0c0127;
        public static final int pullable_white=0x7f0c0128;
    }
    public static final class drawable {
        public static final int load_failed=0x7f020087;
        public static final int load_succeed=0x7f020088;
        public static final int loading=0x7f020089;
        public static final int pull_icon_big=0x7f020091;
        public static final int pullup_icon_big=0x7f020092;
        public static final int refresh_failed=0x7f020094;
        public static final int refresh_succeed=0x7f020095;
        public static final int refreshing=0x7f020096;
    }
    public static final class id {
        public static final int head_view=0x7f0d0217;
        public static final int loading_icon=0x7f0d019f;
        public static final int loadmore_view=0x7f0d019d;
        public static final int loadstate_iv=0x7f0d01a1;
        public static final int loadstate_tv=0x7f0d01a0;
        public static final int pull_icon=0x7f0d0218;
        public static final int pullup_icon=0x7f0d019e;
        public static final int refreshing_icon=0x7f0d0219;
        public static final int state_iv=0x7f0d021b;
        public static final int state_tv=0x7f0d021a;
    }
    public static final class layout {
        public static final int load_more=0x7f040071;
        public static final int refresh_head=0x7f040093;
    }
    public static final class string {
        public static final int app_name=0x7f07001f;
        public static final int head=0x7f070062;
        public static final int load_fail=0x7f070076;
        public static final int load_succeed=0x7f070077;
        public static final int loading=0x7f070078;
        public static final int pull_to_refresh=0x7f0700e1;
        public static final int pullup_to_load=0x7f0700e2;
        public static final int refresh_fail=0x7f0700fd;
        public static final int refresh_succeed=0x7f0700fe;
        public static final int refreshing=0x7f0700ff;
        public static final int release_to_load=0x7f070100;
        public static final int release_to_refresh=0x7f070101;
    }
}
