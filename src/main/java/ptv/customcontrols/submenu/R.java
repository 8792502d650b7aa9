package ptv.customcontrols.submenu;

public final class R {
    public static final class attr {
        public static final int bgcolor=0x7f010008;
        public static final int bgresource=0x7f010001;
        public static final int highlight=0x7f010000;
        public static final int highlightcolor=0x7f010009;
        public static final int highlightresource=0x7f010002;
        public static final int highlighttextcolor=0x7f01000b;
        public static final int imageposition=0x7f010003;
        public static final int itemheight=0x7f010005;
        public static final int itemwidth=0x7f010006;
        public static final int language=0x7f01000c;
        public static final int subitempadding=0x7f01000a;
        public static final int textcolor=0x7f010007;
        public static final int textsize=0x7f010004;
    }
    public static final class dimen {
        public static final int subitem_height=0x7f050000;
        public static final int subitem_width=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f02002e;
        public static final int ic_launcher=0x7f02002f;
    }
    public static final class id {
        public static final int arabic=0x7f040002;
        public static final int bottom=0x7f040001;
        public static final int english=0x7f040003;
        public static final int horizontalScrollView1=0x7f04006f;
        public static final int ll_subitem=0x7f040071;
        public static final int menu_settings=0x7f040097;
        public static final int scrollcontainer=0x7f040070;
        public static final int textView1=0x7f040072;
        public static final int top=0x7f040000;
    }
    public static final class layout {
        public static final int subheader=0x7f03001a;
        public static final int subitem=0x7f03001b;
    }
    public static final class menu {
        public static final int activity_main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class styleable {
        public static final int[] subheader={
            0x7f010000,0x7f010001, 0x7f010002,0x7f010003, 0x7f010004,0x7f010005, 0x7f010006, 0x7f010007,0x7f010008,0x7f010009, 0x7f01000a,0x7f01000b, 0x7f01000c
        };
        public static final int subheader_bgcolor=8;
        public static final int subheader_bgresource=1;
        public static final int subheader_highlight=0;
        public static final int subheader_highlightcolor=9;
        public static final int subheader_highlightresource=2;
        public static final int subheader_highlighttextcolor=11;
        public static final int subheader_imageposition=3;
        public static final int subheader_itemheight=5;
        public static final int subheader_itemwidth=6;
        public static final int subheader_textcolor=7;
        public static final int subheader_textsize=4;
        public static final int subheader_language=12;
        public static final int subheader_subitempadding=10;
    }
}
