package com.solrifen.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int camera_crop_height;
        public static final int camera_crop_width;
        public static final int com_notice_bg=2130838324;
        public static final int com_notice_bg_pressed=2130838325;
        public static final int com_notice_bt=2130838326;
        public static final int com_notice_bt_pressed=2130838327;
        public static final int com_notice_bt_ttb=2130838328;
        public static final int common_com_ic_defaultavatar_boy=2130838425;
        public static final int common_com_ic_defaultavatar_girl=2130838426;
        public static final int common_item_photo_default=2130838427;
        public static final int common_notice_bubble_bg=2130838428;
        public static final int common_widget_dialog_divide_line=2130838429;
        public static final int common_widget_dialog_message_bg=2130838430;
        public static final int common_widget_dialog_negative_button_bg=2130838431;
        public static final int common_widget_dialog_negative_button_normal=2130838432;
        public static final int common_widget_dialog_negative_button_pressed=2130838433;
        public static final int common_widget_dialog_positive_button_bg=2130838434;
        public static final int common_widget_dialog_positive_button_normal=2130838435;
        public static final int common_widget_dialog_positive_button_pressed=2130838436;
        public static final int common_widget_dialog_title_bg=2130838437;
        public static final int ic_empty;
        public static final int ic_error;
        public static final int indicator_autocrop;
        public static final int notice_bg=2130838880;
        public static final int titlebar_bg=2130839066;
        public static final int widget_com_addpicture_normal=2130839148;
        public static final int widget_com_ic_move=2130839149;
        public static final int widget_com_ic_move_normal=2130839150;
        public static final int widget_com_ic_move_pressed=2130839151;
        public static final int widget_divider=2130839163;
        public static final int widget_dot_normal=2130839152;
        public static final int widget_dot_select=2130839153;
        public static final int widget_emoji_frame=2130839154;
        public static final int widget_emoji_frame_pressed=2130839155;
        public static final int widget_listview_item_bg=2130839156;
        public static final int widget_listview_item_pressed=2130839164;

        static {
            camera_crop_height=2130837542;
            camera_crop_width=2130837543;
            ic_empty=2130838721;
            ic_error=2130838722;
            indicator_autocrop=2130838732;
        }
    }
    public static final class id {
        public static final int action_back;
        public static final int action_go;
        public static final int action_toggle_full_caching=2131165244;
        public static final int all=2131165205;
        public static final int back;
        public static final int btn_image_remove=2131167212;
        public static final int common_widget_dialog_content=2131165465;
        public static final int common_widget_dialog_message=2131165466;
        public static final int common_widget_dialog_negativeButton=2131165468;
        public static final int common_widget_dialog_positiveButton=2131165467;
        public static final int common_widget_dialog_title=2131165464;
        public static final int details;
        public static final int discard;
        public static final int dragLayout=2131165451;
        public static final int exit_button=2131165455;
        public static final int exit_button_click_zone=2131165454;
        public static final int go;
        public static final int horizontal=2131165242;
        public static final int image;
        public static final int iv_emoji=2131167206;
        public static final int iv_image_upload=2131167211;
        public static final int left=2131165223;
        public static final int leftAction=2131165203;
        public static final int ll_dots=2131167209;
        public static final int ll_emoji_type_container=2131167207;
        public static final int loading;
        public static final int middle=2131165241;
        public static final int noticeLayout=2131165450;
        public static final int notice_text=2131165453;
        public static final int notice_user_name_text=2131165452;
        public static final int right=2131165224;
        public static final int rightAction=2131165204;
        public static final int rootLayout=2131165981;
        public static final int rotateLeft;
        public static final int rotateRight;
        public static final int save;
        public static final int titleName=2131165202;
        public static final int title_bar;
        public static final int title_name;
        public static final int toast_comment_layout_root=2131165449;
        public static final int vertical=2131165243;
        public static final int viewPager;
        public static final int view_divider=2131166471;
        public static final int view_divider_bottom=2131167208;
        public static final int vp_contains=2131167210;

        static {
            action_back=2131166263;
            action_go=2131166264;
            back=2131165245;
            details=2131166677;
            discard=2131165492;
            go=2131165246;
            image=2131165491;
            loading=2131165436;
            rotateLeft=2131165493;
            rotateRight=2131165494;
            save=2131165495;
            title_bar=2131165283;
            title_name=2131166262;
            viewPager=2131165983;
        }
    }
    public static final class layout {
        public static final int comment_notice_activity=2130903088;
        public static final int common_widget_dialog=2130903090;
        public static final int cropimage;
        public static final int tab_fragment;
        public static final int title_bar;
        public static final int viewimage;
        public static final int viewpager;
        public static final int widget_emoji=2130903564;
        public static final int widget_emoji_container=2130903565;
        public static final int widget_imageupload_item=2130903566;

        static {
            cropimage=2130903097;
            tab_fragment=2130903429;
            title_bar=2130903437;
            viewimage=2130903562;
            viewpager=2130903563;
        }
    }
    public static final class string {
        public static final int cancel=2131296411;
        public static final int chinese_language=2131296421;
        public static final int common_widget_dialog_default_title=2131296269;
        public static final int default_progress_dialog_message=2131296268;
        public static final int descr_image=2131296408;
        public static final int details_hms=2131296410;
        public static final int details_ms=2131296409;
        public static final int mcp_today=2131296419;
        public static final int multiLanguage=2131296420;
        public static final int no_storage_card;
        public static final int not_enough_space;
        public static final int picture_loaded_failed=2131296418;
        public static final int picture_loading=2131296417;
        public static final int preparing_card;
        public static final int save=2131296412;
        public static final int saving_image;
        public static final int widget_emoji_default=2131296264;
        public static final int widget_image_loaded_failed=2131296267;
        public static final int widget_image_loading=2131296266;
        public static final int widget_media_remove=2131296270;
        public static final int widget_sdcard_not_exist=2131296265;

        static {
            no_storage_card=2131296415;
            not_enough_space=2131296416;
            preparing_card=2131296414;
            saving_image=2131296413;
        }
    }
    public static final class styleable {
        public static final int[] Cell = {
            2130772079
        };
        public static final int Cell_position = 0;
        public static final int[] FlowLayout = {
            2130772086, 2130772087, 2130772088, 2130772089
        };
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int[] FlowLayout_LayoutParams = {
            2130772090, 2130772091, 2130772092
        };
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int[] ImageUploadContainer = {
            2130772023
        };
        public static final int ImageUploadContainer_num = 0;
        public static final int[] TabBar = {
            2130772080, 2130772081
        };
        public static final int TabBar_divideLine = 0;
        public static final int TabBar_itemTag = 1;
        public static final int[] TitleBar = {
            2130772019, 2130772020, 2130772021, 2130772022
        };
        public static final int TitleBar_leftActionImg = 2;
        public static final int TitleBar_markMode = 0;
        public static final int TitleBar_rightActionImg = 3;
        public static final int TitleBar_titleName = 1;
        public static final int[] space = {
            2130772078
        };
        public static final int space_defaultPosition = 0;
    }
}
