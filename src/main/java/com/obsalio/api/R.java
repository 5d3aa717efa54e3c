package com.obsalio.api;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resource ids the SDK's code reads, written by hand. The resources themselves belong to the
 * package that hosts them (here com.obsalio.sdk, in a game its own package), so the fields are
 * filled by name in {@link #init(Context)} before any of them is used.
 */
public final class R {

    private R() {
    }

    /**
     * Fills every field from the resources packaged with {@code context}. A name the package does
     * not hold stays 0.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        try {
            for (Class<?> kind : R.class.getClasses()) {
                if (kind == styleable.class) {
                    continue;
                }
                for (Field field : kind.getFields()) {
                    field.setInt(null, res.getIdentifier(field.getName(), kind.getSimpleName(), pkg));
                }
            }
            // Each int[] holds the attr ids of one declare-styleable, ascending as
            // obtainStyledAttributes expects; each "<styleable>_<attr>" int is its attr's index there.
            Field[] fields = styleable.class.getFields();
            for (Field array : fields) {
                if (array.getType() != int[].class) {
                    continue;
                }
                String prefix = array.getName() + "_";
                List<Field> indexes = new ArrayList<Field>();
                for (Field field : fields) {
                    if (field.getType() == int.class && field.getName().startsWith(prefix)) {
                        indexes.add(field);
                    }
                }
                int[] attrs = new int[indexes.size()];
                for (int i = 0; i < attrs.length; i++) {
                    attrs[i] = res.getIdentifier(indexes.get(i).getName().substring(prefix.length()), "attr", pkg);
                }
                int[] sorted = attrs.clone();
                Arrays.sort(sorted);
                for (int i = 0; i < attrs.length; i++) {
                    indexes.get(i).setInt(null, Arrays.binarySearch(sorted, attrs[i]));
                }
                array.set(null, sorted);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class color {
        public static int sdk7477_edit_label;
        public static int sdk7477_red;
        public static int sdk7477_theme;
    }

    public static final class drawable {
        public static int sdk7477_floatmenu_icon;
        public static int sdk7477_floatmenu_icon_left;
        public static int sdk7477_floatmenu_icon_right;
        public static int sdk7477_ic_delete;
        public static int sdk7477_ic_gamebox;
        public static int sdk7477_icon_logo;
        public static int sdk7477_icon_slipswitch_off;
        public static int sdk7477_icon_slipswitch_on;
        public static int sdk7477_image_default;
    }

    public static final class id {
        public static int sdk7477_acnspop_list;
        public static int sdk7477_actionbar_tv_back;
        public static int sdk7477_actionbar_tv_title;
        public static int sdk7477_active_account;
        public static int sdk7477_active_body;
        public static int sdk7477_active_idcard;
        public static int sdk7477_active_phone;
        public static int sdk7477_active_uname;
        public static int sdk7477_autoin_btn_operat;
        public static int sdk7477_autoin_tv_acn;
        public static int sdk7477_autoin_tv_countdown;
        public static int sdk7477_bindphone_ll_edit;
        public static int sdk7477_bindphone_ll_fulfill;
        public static int sdk7477_bindphone_tv_phone;
        public static int sdk7477_changepwd_btn_confirm;
        public static int sdk7477_changepwd_confirm;
        public static int sdk7477_changepwd_curpwd;
        public static int sdk7477_changepwd_newpwd;
        public static int sdk7477_changepwd_resetpwd;
        public static int sdk7477_cusmser_ll_callphone;
        public static int sdk7477_cusmser_ll_qq;
        public static int sdk7477_cusmser_ll_time;
        public static int sdk7477_cusmser_ll_wechat;
        public static int sdk7477_cusmser_tv_callphone;
        public static int sdk7477_cusmser_tv_qq;
        public static int sdk7477_cusmser_tv_time;
        public static int sdk7477_cusmser_tv_version;
        public static int sdk7477_cusmser_tv_wechat;
        public static int sdk7477_datepicker_day;
        public static int sdk7477_datepicker_month;
        public static int sdk7477_datepicker_year;
        public static int sdk7477_download_btn_cancel;
        public static int sdk7477_download_pb_progress;
        public static int sdk7477_download_pb_progress_text;
        public static int sdk7477_exit_btn_continue;
        public static int sdk7477_exit_btn_exit;
        public static int sdk7477_exit_img_ad;
        public static int sdk7477_exit_tv_ad;
        public static int sdk7477_fl_container;
        public static int sdk7477_floatmenu_fl_icon;
        public static int sdk7477_floatmenu_giftbag;
        public static int sdk7477_floatmenu_giftbag_rp;
        public static int sdk7477_floatmenu_help;
        public static int sdk7477_floatmenu_help_rp;
        public static int sdk7477_floatmenu_img_icon;
        public static int sdk7477_floatmenu_ll;
        public static int sdk7477_floatmenu_margin_end;
        public static int sdk7477_floatmenu_margin_start;
        public static int sdk7477_floatmenu_news;
        public static int sdk7477_floatmenu_news_rp;
        public static int sdk7477_floatmenu_root;
        public static int sdk7477_floatmenu_usercenter;
        public static int sdk7477_floatmenu_usercenter_rp;
        public static int sdk7477_followus_img;
        public static int sdk7477_followus_option;
        public static int sdk7477_footerbar_iv_go_back;
        public static int sdk7477_footerbar_iv_go_forward;
        public static int sdk7477_footerbar_iv_home;
        public static int sdk7477_footerbar_iv_refresh;
        public static int sdk7477_forgetpwd_acn;
        public static int sdk7477_forgetpwd_eye;
        public static int sdk7477_forgetpwd_eye2;
        public static int sdk7477_forgetpwd_getsms;
        public static int sdk7477_forgetpwd_ll_first;
        public static int sdk7477_forgetpwd_ll_second;
        public static int sdk7477_forgetpwd_nextstep;
        public static int sdk7477_forgetpwd_pwd;
        public static int sdk7477_forgetpwd_pwd2;
        public static int sdk7477_forgetpwd_smscode;
        public static int sdk7477_gift_item_btn_operat;
        public static int sdk7477_gift_item_iv_icon;
        public static int sdk7477_gift_item_tv_cardnum;
        public static int sdk7477_gift_item_tv_name;
        public static int sdk7477_gift_item_tv_time;
        public static int sdk7477_giftbag_detail_cardid;
        public static int sdk7477_giftbag_detail_content;
        public static int sdk7477_giftbag_detail_icon;
        public static int sdk7477_giftbag_detail_name;
        public static int sdk7477_giftbag_detail_operat;
        public static int sdk7477_giftbag_ll;
        public static int sdk7477_giftbag_ll_detail;
        public static int sdk7477_giftbag_lv;
        public static int sdk7477_h5pay_linear;
        public static int sdk7477_h5pay_wv;
        public static int sdk7477_header_back;
        public static int sdk7477_header_close;
        public static int sdk7477_header_help;
        public static int sdk7477_header_label;
        public static int sdk7477_header_logo_c;
        public static int sdk7477_header_logo_l;
        public static int sdk7477_header_operate;
        public static int sdk7477_html_bombar;
        public static int sdk7477_html_fl;
        public static int sdk7477_html_topbar;
        public static int sdk7477_html_wv;
        public static int sdk7477_ib_close;
        public static int sdk7477_idcard_ll_edit;
        public static int sdk7477_idcard_ll_fulfill;
        public static int sdk7477_idcard_num;
        public static int sdk7477_idcard_operat;
        public static int sdk7477_idcard_rname;
        public static int sdk7477_idcard_tv_idcard;
        public static int sdk7477_img_icon;
        public static int sdk7477_itemacns_ll_delete;
        public static int sdk7477_itemacns_tv_acn;
        public static int sdk7477_ll_container;
        public static int sdk7477_loading_tv_txt;
        public static int sdk7477_login_marquee;
        public static int sdk7477_login_phone;
        public static int sdk7477_login_uname;
        public static int sdk7477_loginbyname_acn;
        public static int sdk7477_loginbyname_btn_enter;
        public static int sdk7477_loginbyname_deleteacn;
        public static int sdk7477_loginbyname_deletepwd;
        public static int sdk7477_loginbyname_drop;
        public static int sdk7477_loginbyname_eye;
        public static int sdk7477_loginbyname_ll_acn;
        public static int sdk7477_loginbyname_ll_drop;
        public static int sdk7477_loginbyname_pwd;
        public static int sdk7477_loginbyname_resetpwd;
        public static int sdk7477_loginbyname_rgtuname;
        public static int sdk7477_loginbyphone_acn;
        public static int sdk7477_loginbyphone_btn_enter;
        public static int sdk7477_loginbyphone_deleteacn;
        public static int sdk7477_loginbyphone_deletepwd;
        public static int sdk7477_loginbyphone_pact;
        public static int sdk7477_loginbyphone_pwd;
        public static int sdk7477_loginbyphone_sms;
        public static int sdk7477_loginset_btn_0;
        public static int sdk7477_loginset_btn_1;
        public static int sdk7477_loginset_btn_2;
        public static int sdk7477_loginset_tv_0;
        public static int sdk7477_loginset_tv_1;
        public static int sdk7477_loginset_tv_2;
        public static int sdk7477_loginset_tv_rc0;
        public static int sdk7477_loginset_tv_rc1;
        public static int sdk7477_loginset_tv_rc2;
        public static int sdk7477_news_item_img_arrow;
        public static int sdk7477_news_item_tv_date;
        public static int sdk7477_news_item_tv_name;
        public static int sdk7477_news_ll_news;
        public static int sdk7477_news_lv;
        public static int sdk7477_news_tv_detail;
        public static int sdk7477_pact_cbox;
        public static int sdk7477_pact_ll;
        public static int sdk7477_pb;
        public static int sdk7477_recg_rl_alipay;
        public static int sdk7477_recg_rl_uppay;
        public static int sdk7477_recg_rl_weixin;
        public static int sdk7477_recg_tv_goodsname;
        public static int sdk7477_recg_tv_price;
        public static int sdk7477_rgt_idcard;
        public static int sdk7477_rgt_uname;
        public static int sdk7477_rgtname_acn;
        public static int sdk7477_rgtname_btn_enter;
        public static int sdk7477_rgtname_eye;
        public static int sdk7477_rgtname_pwd;
        public static int sdk7477_safety_bindphone;
        public static int sdk7477_safety_idcard;
        public static int sdk7477_switchacn_item_delete;
        public static int sdk7477_switchacn_item_islogin;
        public static int sdk7477_switchacn_item_tv_date;
        public static int sdk7477_switchacn_item_tv_mid;
        public static int sdk7477_switchacn_item_tv_username;
        public static int sdk7477_switchacn_lv;
        public static int sdk7477_switchacn_lv_slide;
        public static int sdk7477_switchacn_lv_swipe;
        public static int sdk7477_title_line_left;
        public static int sdk7477_title_line_right;
        public static int sdk7477_title_tv;
        public static int sdk7477_toast_success_msg;
        public static int sdk7477_toast_success_title;
        public static int sdk7477_toast_tip_msg;
        public static int sdk7477_toast_tip_title;
        public static int sdk7477_tv_progress;
        public static int sdk7477_tv_title;
        public static int sdk7477_upinfo_btn_cancel;
        public static int sdk7477_upinfo_btn_ok;
        public static int sdk7477_upinfo_tv_msg;
        public static int sdk7477_upinfo_tv_size;
        public static int sdk7477_upinfo_tv_update;
        public static int sdk7477_upinfo_tv_version;
        public static int sdk7477_userct_account;
        public static int sdk7477_userct_account_remark;
        public static int sdk7477_userct_account_remark2;
        public static int sdk7477_userct_changepwd;
        public static int sdk7477_userct_logout;
        public static int sdk7477_userct_safety;
        public static int sdk7477_userct_safety_remark2;
        public static int sdk7477_userct_tv_acn;
        public static int sdk7477_userct_userinfo;
        public static int sdk7477_userinfo_acn;
        public static int sdk7477_userinfo_birthday;
        public static int sdk7477_userinfo_birthday_ll;
        public static int sdk7477_userinfo_female;
        public static int sdk7477_userinfo_male;
        public static int sdk7477_userinfo_nickname;
        public static int sdk7477_userinfo_operate;
        public static int sdk7477_userinfo_phone;
        public static int sdk7477_userinfo_rg;
        public static int sdk7477_warn_btn_cancel;
        public static int sdk7477_warn_btn_ok;
        public static int sdk7477_warn_cbox;
        public static int sdk7477_warn_cbox_ll;
        public static int sdk7477_warn_tv_msg;
        public static int sdk7477_warn_tv_title;
    }

    public static final class layout {
        public static int sdk7477_activity;
        public static int sdk7477_dialog_download;
        public static int sdk7477_dialog_loading;
        public static int sdk7477_dialog_upinfo;
        public static int sdk7477_dialog_warn;
        public static int sdk7477_fmt_active;
        public static int sdk7477_fmt_bindphone;
        public static int sdk7477_fmt_changepwd;
        public static int sdk7477_fmt_exit;
        public static int sdk7477_fmt_followus;
        public static int sdk7477_fmt_forgetpwd;
        public static int sdk7477_fmt_giftbag;
        public static int sdk7477_fmt_help;
        public static int sdk7477_fmt_html;
        public static int sdk7477_fmt_idcard;
        public static int sdk7477_fmt_login;
        public static int sdk7477_fmt_loginset;
        public static int sdk7477_fmt_news;
        public static int sdk7477_fmt_payh5;
        public static int sdk7477_fmt_payh5wechat;
        public static int sdk7477_fmt_paysdk;
        public static int sdk7477_fmt_register;
        public static int sdk7477_fmt_safety;
        public static int sdk7477_fmt_switchacn;
        public static int sdk7477_fmt_usercenter;
        public static int sdk7477_fmt_userinfo;
        public static int sdk7477_item_lv_acns;
        public static int sdk7477_item_lv_acnspop;
        public static int sdk7477_item_lv_giftbag;
        public static int sdk7477_item_lv_news;
        public static int sdk7477_login_auto;
        public static int sdk7477_popup_acns;
        public static int sdk7477_popup_datepicker;
        public static int sdk7477_toast_success;
        public static int sdk7477_toast_tip;
        public static int sdk7477_ui_download;
        public static int sdk7477_widget_floatmenu;
    }

    public static final class string {
        public static int sdk7477_active_account_title;
        public static int sdk7477_active_mode_title;
        public static int sdk7477_active_now;
        public static int sdk7477_active_phone_title;
        public static int sdk7477_active_success;
        public static int sdk7477_already_receive;
        public static int sdk7477_back_game;
        public static int sdk7477_bind_phone;
        public static int sdk7477_call_phone;
        public static int sdk7477_click_install_gamebox;
        public static int sdk7477_click_receive;
        public static int sdk7477_continue_switch;
        public static int sdk7477_copy;
        public static int sdk7477_copy_to_clipboard;
        public static int sdk7477_danger_;
        public static int sdk7477_decimal_error;
        public static int sdk7477_device_not_permissions;
        public static int sdk7477_done;
        public static int sdk7477_downloadGameboxFail;
        public static int sdk7477_downloading_gamebox;
        public static int sdk7477_edit;
        public static int sdk7477_floatmenu_contactcustomerservice;
        public static int sdk7477_floatmenu_gameforum;
        public static int sdk7477_follow;
        public static int sdk7477_forgetpwd_title;
        public static int sdk7477_gamebox_filename;
        public static int sdk7477_idcard_name;
        public static int sdk7477_idcard_number;
        public static int sdk7477_loading;
        public static int sdk7477_loading_progress;
        public static int sdk7477_login_cancel;
        public static int sdk7477_login_fail;
        public static int sdk7477_marquee_default;
        public static int sdk7477_msg_resetpwd_success;
        public static int sdk7477_network_exception;
        public static int sdk7477_newest_version;
        public static int sdk7477_newscenter;
        public static int sdk7477_next_step;
        public static int sdk7477_no_again_pwd_warning;
        public static int sdk7477_no_idcard_warning;
        public static int sdk7477_no_new_pwd_warning;
        public static int sdk7477_no_now_pwd_warning;
        public static int sdk7477_no_password_warning;
        public static int sdk7477_no_phone_num_warning;
        public static int sdk7477_no_realname_warning;
        public static int sdk7477_no_sdcard;
        public static int sdk7477_no_username_warning;
        public static int sdk7477_no_ver_code_warning;
        public static int sdk7477_not_login;
        public static int sdk7477_not_login_twice;
        public static int sdk7477_not_permissions;
        public static int sdk7477_password_wrong_char_warning;
        public static int sdk7477_pay_cancel;
        public static int sdk7477_pay_fail;
        public static int sdk7477_pay_result_unknown;
        public static int sdk7477_pay_success;
        public static int sdk7477_personal_safety;
        public static int sdk7477_phone_error;
        public static int sdk7477_please_active_account;
        public static int sdk7477_please_bind_idcard;
        public static int sdk7477_please_install_alipay_client;
        public static int sdk7477_please_install_qq_client;
        public static int sdk7477_please_install_wechat_client;
        public static int sdk7477_please_waiting;
        public static int sdk7477_protocol;
        public static int sdk7477_pwd_inconsistent;
        public static int sdk7477_registering_progress;
        public static int sdk7477_resetpwd_success;
        public static int sdk7477_retrieve_verify_code;
        public static int sdk7477_save;
        public static int sdk7477_sign_up_now;
        public static int sdk7477_submit;
        public static int sdk7477_switch_account_warning;
        public static int sdk7477_switch_account_warning2;
        public static int sdk7477_tips;
        public static int sdk7477_tips_active_account;
        public static int sdk7477_tips_active_account_payment;
        public static int sdk7477_tips_bind_phone;
        public static int sdk7477_title_change_pwd;
        public static int sdk7477_title_idcard;
        public static int sdk7477_title_login_mode;
        public static int sdk7477_title_login_phone;
        public static int sdk7477_title_login_uname;
        public static int sdk7477_title_payment;
        public static int sdk7477_title_register_uname;
        public static int sdk7477_title_update;
        public static int sdk7477_tourist;
        public static int sdk7477_tourist_;
        public static int sdk7477_tourist_account;
        public static int sdk7477_unit_rmb;
        public static int sdk7477_update_newest;
        public static int sdk7477_update_pwd;
        public static int sdk7477_username_wrong_char_warning;
        public static int sdk7477_warn;
        public static int sdk7477_wechat_id;
    }

    public static final class style {
        public static int sdk7477_activity_full_screen;
        public static int sdk7477_dialog;
        public static int sdk7477_dialog_waiting;
        public static int sdk7477_popupwindow_anim;
    }

    public static final class styleable {
        public static int[] dashedline;
        public static int dashedline_line_color;
        public static int dashedline_line_text;
    }
}
