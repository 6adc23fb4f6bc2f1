package com.dratetia.support.cllistfragment;

public final class R {

    public static final class layout {

        private layout() {
        }

        public static final int cllistfragment_fragment_list = 2131493400;

        public static final int cllistfragment_widget_list_pull_refresh_headview = 2131493401;

    }


    public static final class id {

        private id() {
        }

        public static final int alertview = 2131296322;

        public static final int clMulti_main_ptr_frame = 2131296748;

        public static final int mutiRecyclerView = 2131298166;
        public static final int rlTop = 2131298481;

        public static final int xlistview_header_arrow = 2131299221;

    }


    public static final class drawable {

        private drawable() {
        }

        public static final int cllistfragment_ic_no_data = 2131231647;

        public static final int cllistfragment_selector_list_item_white_gray = 2131231648;

        public static final int cllistfragment_chelunbar_pulllistview_loading = 2131231646;

    }

    public static final class color{

        private color(){
        }

        public static final int cllistfragment_focused_bg = 2131099876;


    }

}
