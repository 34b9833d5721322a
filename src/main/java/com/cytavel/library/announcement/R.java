package com.cytavel.library.announcement;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }
    }

    public static final class attr {

        private attr() {
        }
    }

    public static final class bool {

        private bool() {
        }
    }

    public static final class color {

        private color() {
        }
    }

    public static final class dimen {

        private dimen() {
        }
    }

    public static final class drawable {

        private drawable() {
        }
        public static final int lib_announcement_icon_default = cn.com.zrent.app.R.drawable.lib_announcement_icon_default;
        public static final int lib_announcement_icon_white_enter = cn.com.zrent.app.R.drawable.lib_announcement_icon_white_enter;
        public static final int lib_announcement_shape_default_bg = cn.com.zrent.app.R.drawable.lib_announcement_shape_default_bg;
    }

    public static final class id {

        private id() {
        }
        public static final int iv_jump_icon = cn.com.zrent.app.R.id.iv_jump_icon;
        public static final int iv_notify_icon = cn.com.zrent.app.R.id.iv_notify_icon;
        public static final int tv_content = cn.com.zrent.app.R.id.tv_content;
    }

    public static final class integer {

        private integer() {
        }
    }

    public static final class layout {

        private layout() {
        }
        public static final int lib_view_announcement = cn.com.zrent.app.R.layout.lib_view_announcement;
    }

    public static final class string {

        private string() {
        }
    }

    public static final class style {

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] ActionBar =
            {
                2130968673, 2130968681, 2130968682, 2130968856, 2130968857, 2130968858, 2130968859,
                2130968860, 2130968861, 2130968903, 2130968914, 2130968915, 2130968963, 2130969097, 2130969103,
                2130969346, 2130969347, 2130969357, 2130969386, 2130969423, 2130969677, 2130969763, 2130969823,
                2130969832, 2130969833, 2130970173, 2130970176, 2130970298, 2130970309
            };
        public static final int[] ActionBarLayout =
            {
                16842931
            };
        public static final int[] ActionMenuItemView =
            {
                16843071
            };
        public static final int[] ActionMenuView =
            {

            };
        public static final int[] ActionMode =
            {
                2130968673, 2130968681, 2130968819, 2130969097, 2130970176, 2130970309
            };
        public static final int[] ActivityChooserView =
            {
                2130968992, 2130969388
            };
        public static final int[] AlertDialog =
            {
                16842994, 2130968752, 2130968753, 2130969643, 2130969645, 2130969758, 2130970021,
                2130970024
            };
        public static final int[] AnimatedStateListDrawableCompat =
            {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
        public static final int[] AnimatedStateListDrawableItem =
            {
                16842960, 16843161
            };
        public static final int[] AnimatedStateListDrawableTransition =
            {
                16843161, 16843849, 16843850, 16843851
            };
        public static final int[] AnnouncementView =
            {
                2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627,
                2130969628
            };
        public static final int[] AppCompatImageView =
            {
                16843033, 2130970090, 2130970291, 2130970292
            };
        public static final int[] AppCompatSeekBar =
            {
                16843074, 2130970287, 2130970288, 2130970289
            };
        public static final int[] AppCompatTextHelper =
            {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
            };
        public static final int[] AppCompatTextView =
            {
                16842804, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668,
                2130968925, 2130968926, 2130968927, 2130968928, 2130968930, 2130968931, 2130968932, 2130968933,
                2130969018, 2130969023, 2130969032, 2130969511, 2130969633, 2130970233, 2130970263
            };
        public static final int[] AppCompatTheme =
            {
                16842839, 16842926, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618,
                2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626,
                2130968627, 2130968628, 2130968629, 2130968633, 2130968635, 2130968636, 2130968637, 2130968638,
                2130968663, 2130968714, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968754,
                2130968755, 2130968775, 2130968783, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831,
                2130968832, 2130968833, 2130968840, 2130968841, 2130968847, 2130968870, 2130968911, 2130968912,
                2130968913, 2130968919, 2130968921, 2130968935, 2130968936, 2130968959, 2130968960, 2130968961,
                2130969346, 2130969383, 2130969639, 2130969640, 2130969641, 2130969642, 2130969656, 2130969657,
                2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969787,
                2130969788, 2130969789, 2130969822, 2130969824, 2130969890, 2130969895, 2130969896, 2130969897,
                2130969982, 2130969986, 2130969996, 2130969997, 2130970086, 2130970087, 2130970188, 2130970244,
                2130970246, 2130970247, 2130970248, 2130970250, 2130970251, 2130970252, 2130970253, 2130970257,
                2130970258, 2130970312, 2130970313, 2130970314, 2130970315, 2130970393, 2130970430, 2130970431,
                2130970432, 2130970433, 2130970434, 2130970435, 2130970436, 2130970437, 2130970438, 2130970439
            };
        public static final int[] ButtonBarLayout =
            {
                2130968642
            };
        public static final int[] ColorStateListItem =
            {
                16843173, 16843551, 2130968643
            };
        public static final int[] CompoundButton =
            {
                16843015, 2130968750, 2130968756, 2130968757
            };
        public static final int[] CoordinatorLayout =
            {
                2130969441, 2130970160
            };
        public static final int[] CoordinatorLayout_Layout =
            {
                16842931, 2130969515, 2130969516, 2130969518, 2130969565, 2130969578,
                2130969579
            };
        public static final int[] DrawerArrowToggle =
            {
                2130968654, 2130968655, 2130968694, 2130968826, 2130968929, 2130969049,
                2130970085, 2130970274
            };
        public static final int[] FontFamily =
            {
                2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030
            };
        public static final int[] FontFamilyFont =
            {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969022, 2130969031,
                2130969032, 2130969033, 2130970342
            };
        public static final int[] GradientColor =
            {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
            };
        public static final int[] GradientColorItem =
            {
                16843173, 16844052
            };
        public static final int[] LinearLayoutCompat =
            {
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968915, 2130968920,
                2130969753, 2130970014
            };
        public static final int[] LinearLayoutCompat_Layout =
            {
                16842931, 16842996, 16842997, 16843137
            };
        public static final int[] ListPopupWindow =
            {
                16843436, 16843437
            };
        public static final int[] MenuGroup =
            {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
            };
        public static final int[] MenuItem =
            {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968610, 2130968630, 2130968632, 2130968644,
                2130968855, 2130969372, 2130969373, 2130969773, 2130970009, 2130970317
            };
        public static final int[] MenuView =
            {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969828,
                2130970169
            };
        public static final int[] PopupWindow =
            {
                16843126, 16843465, 2130969777
            };
        public static final int[] PopupWindowBackgroundState =
            {
                2130970154
            };
        public static final int[] RecycleListView =
            {
                2130969778, 2130969784
            };
        public static final int[] SearchView =
            {
                16842970, 16843039, 16843296, 16843364, 2130968812, 2130968850, 2130968908,
                2130969051, 2130969382, 2130969512, 2130969887, 2130969888, 2130969980, 2130969981, 2130970171,
                2130970180, 2130970394
            };
        public static final int[] Spinner =
            {
                16842930, 16843126, 16843131, 16843362, 2130969823
            };
        public static final int[] StateListDrawable =
            {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
        public static final int[] StateListDrawableItem =
            {
                16843161
            };
        public static final int[] SwitchCompat =
            {
                16843044, 16843045, 16843074, 2130970019, 2130970088, 2130970185, 2130970187,
                2130970189, 2130970280, 2130970281, 2130970282, 2130970334, 2130970339, 2130970340
            };
        public static final int[] TextAppearance =
            {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969023, 2130969032, 2130970233, 2130970263
            };
        public static final int[] Toolbar =
            {
                16842927, 16843072, 2130968751, 2130968822, 2130968823, 2130968856, 2130968857,
                2130968858, 2130968859, 2130968860, 2130968861, 2130969677, 2130969678, 2130969745, 2130969754,
                2130969761, 2130969762, 2130969823, 2130970173, 2130970174, 2130970175, 2130970298, 2130970301,
                2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308
            };
        public static final int[] View =
            {
                16842752, 16842970, 2130969780, 2130969783, 2130970272
            };
        public static final int[] ViewBackgroundHelper =
            {
                16842964, 2130968683, 2130968684
            };
        public static final int[] ViewStubCompat =
            {
                16842960, 16842994, 16842995
            };

        private styleable() {
        }
    }
}
