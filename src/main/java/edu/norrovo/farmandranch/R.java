package edu.norrovo.farmandranch;

public final class R {
    public static final class anim {
        public static final int fadeout=0x7f040000;
    }
    public static final class array {
        public static final int arr=0x7f050000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int bg_drawable=0x7f020000;
        public static final int expenses11=0x7f020001;
        public static final int ext_banner=0x7f020002;
        public static final int ianr=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ipad_splash=0x7f020005;
        public static final int lightpaperfibers=0x7f020006;
        public static final int lightpaperfibers3=0x7f020007;
        public static final int new1=0x7f020008;
        public static final int new2=0x7f020009;
        public static final int new3=0x7f02000a;
        public static final int normal=0x7f02000b;
        public static final int receipts13=0x7f02000c;
        public static final int reports11=0x7f02000d;
        public static final int soybeanboard=0x7f02000e;
    }
    public static final class id {
        public static final int aboutUS_textView1=0x7f0a0003;
        public static final int aboutUS_textView10=0x7f0a000c;
        public static final int aboutUS_textView12=0x7f0a000d;
        public static final int aboutUS_textView13=0x7f0a000e;
        public static final int aboutUS_textView2=0x7f0a0004;
        public static final int aboutUS_textView4=0x7f0a0005;
        public static final int aboutUS_textView5=0x7f0a0006;
        public static final int aboutUS_textView7=0x7f0a0007;
        public static final int aboutUS_textView71=0x7f0a0009;
        public static final int aboutUS_textView8=0x7f0a0008;
        public static final int aboutUS_textView81=0x7f0a000a;
        public static final int aboutUS_textView9=0x7f0a000b;
        public static final int aboutus_imageView2=0x7f0a0002;
        public static final int aboutus_imageView3=0x7f0a0000;
        public static final int aboutus_title=0x7f0a0021;
        public static final int addNew_Qnty=0x7f0a0012;
        public static final int addNew_Unit=0x7f0a0015;
        public static final int addNew_amount=0x7f0a0017;
        public static final int addNew_date=0x7f0a0010;
        public static final int addNew_item=0x7f0a0018;
        public static final int addNew_save=0x7f0a001c;
        public static final int addNew_tag=0x7f0a001b;
        public static final int expenses_add=0x7f0a002d;
        public static final int expenses_empty=0x7f0a001f;
        public static final int expenses_filterText=0x7f0a001d;
        public static final int expenses_list=0x7f0a001e;
        public static final int main_about=0x7f0a002e;
        public static final int main_imagesTop=0x7f0a0024;
        public static final int mainmenu_expenses=0x7f0a0020;
        public static final int mainmenu_receipts=0x7f0a0022;
        public static final int mainmenu_report=0x7f0a0023;
        public static final int report_expense=0x7f0a0025;
        public static final int report_from=0x7f0a0029;
        public static final int report_options=0x7f0a002a;
        public static final int report_receipts=0x7f0a0026;
        public static final int report_submit=0x7f0a0027;
        public static final int report_to=0x7f0a0028;
        public static final int scrollView1=0x7f0a0001;
        public static final int stub_subtitle=0x7f0a002c;
        public static final int stub_title=0x7f0a002b;
        public static final int textView1=0x7f0a000f;
        public static final int textView2=0x7f0a0011;
        public static final int textView3=0x7f0a0016;
        public static final int textView4=0x7f0a0014;
        public static final int textView5=0x7f0a0013;
        public static final int textView6=0x7f0a0019;
        public static final int textView7=0x7f0a001a;
    }
    public static final class layout {
        public static final int activity_about_us=0x7f030000;
        public static final int activity_add_record=0x7f030001;
        public static final int activity_expenses_home=0x7f030002;
        public static final int activity_main_menu=0x7f030003;
        public static final int activity_reports_home=0x7f030004;
        public static final int stub_listview=0x7f030005;
    }
    public static final class menu {
        public static final int expenses_home=0x7f090000;
        public static final int main_menu=0x7f090001;
    }
    public static final class string {
        public static final int _ncitation_=0x7f07000a;
        public static final int _nconcept_=0x7f070009;
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int banner_image=0x7f070010;
        public static final int contact_=0x7f070007;
        public static final int developers_=0x7f07000b;
        public static final int extension_is_a_division_of_the_institute_of_agriculture_and_natural_resources_at_the_university_of_nebraska_lincoln_ncooperating_with_the_counties_and_the_united_states_department_of_agriculture_nuniversity_of_nebraska_lincoln_extension_educational_programs_abide_with_the_nondiscrimination_policies_nof_the_university_of_nebraska_lincoln_and_the_united_states_department_of_agriculture_n_n_2012_the_board_of_regents_of_the_university_of_nebraska_on_behalf_of_the_university_of_nebraska_lincoln_extension_all_rights_reserved_n_neula_nhttp_real_unl_edu_ios_cropwater_cropwatereula_php_n_ndisclaimer_nreference_to_commercial_products_or_trade_names_is_made_with_the_understanding_that_no_discrimination_is_intended_of_those_not_mentioned_and_no_endorsement_by_university_of_nebraska_lincoln_extension_is_implied_for_those_mentioned_=0x7f07000e;
        public static final int hello_world=0x7f070002;
        public static final int legal_=0x7f07000d;
        public static final int mark_d_hendricks_ruchi_agrawal_and_rahul_sharma_neducational_media_nuniversity_of_nebraska_lincoln_nmhendricks1_unl_edu_nragarwal2_unl_edu_nrahul8448_gmail_com_n_ngraphs_drawn_using_achartengine_http_code_google_com_p_achartengine_n=0x7f07000c;
        public static final int splash_image=0x7f07000f;
        public static final int title_activity_add_record=0x7f070004;
        public static final int title_activity_expenses_home=0x7f070003;
        public static final int title_activity_receipts_home=0x7f070006;
        public static final int title_activity_reports_home=0x7f070005;
        public static final int unl_extension_n211_agricultural_hall_nuniversity_of_nebraska_lincoln_ne_usa_68583_0703_nphone_402_472_2966_nhttp_www_extension_unl_edu_n_nsupport_site_nhttp_real_unl_edu_ios_cropwater_n=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
