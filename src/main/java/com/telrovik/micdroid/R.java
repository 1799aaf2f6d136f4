package com.telrovik.micdroid;

public final class R {
    public static final class array {
        public static final int prefs_buffer_size_adjuster_entries = 2131165186;
        public static final int prefs_buffer_size_adjuster_values = 2131165187;
        public static final int prefs_corr_mix_entries = 2131165200;
        public static final int prefs_corr_mix_values = 2131165201;
        public static final int prefs_corr_smooth_entries = 2131165196;
        public static final int prefs_corr_smooth_values = 2131165197;
        public static final int prefs_corr_str_entries = 2131165194;
        public static final int prefs_corr_str_values = 2131165195;
        public static final int prefs_formant_warp_entries = 2131165198;
        public static final int prefs_formant_warp_values = 2131165199;
        public static final int prefs_key_entries = 2131165188;
        public static final int prefs_key_values = 2131165189;
        public static final int prefs_pitch_pull_entries = 2131165190;
        public static final int prefs_pitch_pull_values = 2131165191;
        public static final int prefs_pitch_shift_entries = 2131165192;
        public static final int prefs_pitch_shift_values = 2131165193;
        public static final int prefs_sample_rate_entries = 2131165184;
        public static final int prefs_sample_rate_values = 2131165185;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adUnitId = 2130771969;
    }

    public static final class drawable {
        public static final int android_about = 2130837504;
        public static final int android_close = 2130837505;
        public static final int android_donate = 2130837506;
        public static final int android_help = 2130837507;
        public static final int android_music = 2130837508;
        public static final int android_settings = 2130837509;
        public static final int base_button = 2130837510;
        public static final int base_button_push = 2130837511;
        public static final int base_button_rest = 2130837512;
        public static final int base_panel = 2130837513;
        public static final int bottomtable = 2130837514;
        public static final int change_sound_1 = 2130837515;
        public static final int change_sound_2 = 2130837516;
        public static final int change_sound_3 = 2130837517;
        public static final int change_sound_4 = 2130837518;
        public static final int change_sound_text = 2130837519;
        public static final int client_down_ing = 2130837520;
        public static final int client_down_ing1 = 2130837521;
        public static final int client_down_ing2 = 2130837522;
        public static final int client_music_down_failure_img = 2130837523;
        public static final int filter_selected = 2130837524;
        public static final int ic_launcher_folder = 2130837525;
        public static final int large_display = 2130837526;
        public static final int mesh_tile = 2130837527;
        public static final int mesh_tile_x = 2130837528;
        public static final int micdroid_icon = 2130837529;
        public static final int o_play_seek_bar_drawable = 2130837530;
        public static final int o_scrollbar_bg = 2130837531;
        public static final int o_scrollbar_point = 2130837532;
        public static final int o_scrollbar_point_pressed = 2130837533;
        public static final int panel_head = 2130837534;
        public static final int progressbar = 2130837535;
        public static final int recording_button = 2130837536;
        public static final int recording_button_off = 2130837537;
        public static final int recording_button_on = 2130837538;
        public static final int selector_seekbar_thumb = 2130837539;
        public static final int umeng_xp_x_button = 2130837540;
    }

    public static final class id {
        public static final int AvdView = 2131230726;
        public static final int BANNER = 2131230720;
        public static final int IAB_BANNER = 2131230722;
        public static final int IAB_LEADERBOARD = 2131230723;
        public static final int IAB_MRECT = 2131230721;
        public static final int change_sound_1 = 2131230735;
        public static final int change_sound_1_image = 2131230736;
        public static final int change_sound_2 = 2131230737;
        public static final int change_sound_2_image = 2131230738;
        public static final int change_sound_3 = 2131230739;
        public static final int change_sound_3_image = 2131230740;
        public static final int change_sound_4 = 2131230741;
        public static final int change_sound_4_image = 2131230742;
        public static final int changge = 2131230734;
        public static final int colose = 2131230724;
        public static final int filename_entry_btn_cancel = 2131230744;
        public static final int filename_entry_btn_ok = 2131230743;
        public static final int filename_entry_layout = 2131230725;
        public static final int filename_entry_layout1 = 2131230727;
        public static final int filename_entry_time = 2131230729;
        public static final int library_button = 2131230753;
        public static final int library_button_set = 2131230754;
        public static final int navigation_area = 2131230752;
        public static final int notificationImage = 2131230755;
        public static final int notificationPercent = 2131230758;
        public static final int notificationProgress = 2131230760;
        public static final int notificationTitle = 2131230759;
        public static final int notificationTitle1 = 2131230756;
        public static final int notificationsize = 2131230757;
        public static final int options = 2131230768;
        public static final int quit = 2131230769;
        public static final int recording_SeekBar = 2131230732;
        public static final int recording_button = 2131230751;
        public static final int recording_button_container = 2131230750;
        public static final int recording_layout = 2131230745;
        public static final int recording_library_layout = 2131230761;
        public static final int recording_library_list = 2131230763;
        public static final int recording_library_title = 2131230762;
        public static final int recording_name = 2131230728;
        public static final int recording_panel = 2131230746;
        public static final int recording_panel_head = 2131230747;
        public static final int recording_play = 2131230733;
        public static final int recording_player_time = 2131230730;
        public static final int recording_row_first_line = 2131230765;
        public static final int recording_row_icon = 2131230764;
        public static final int recording_row_second_line = 2131230766;
        public static final int recording_row_second_line_lenght = 2131230767;
        public static final int recording_time = 2131230731;
        public static final int recording_timer = 2131230749;
        public static final int recording_timer_container = 2131230748;
    }

    public static final class layout {
        public static final int avd = 2130903040;
        public static final int avd_for_xml = 2130903041;
        public static final int filename_entry = 2130903042;
        public static final int main = 2130903043;
        public static final int notification = 2130903044;
        public static final int notification_player = 2130903045;
        public static final int recording_library = 2130903046;
        public static final int recording_library_row = 2130903047;
        public static final int splash = 2130903048;
    }

    public static final class menu {
        public static final int menu = 2131361792;
    }

    public static final class raw {
        public static final int silence = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int audio_record_exception_title = 2131099666;
        public static final int audio_record_exception_warning = 2131099667;
        public static final int autotalent_progress_msg = 2131099683;
        public static final int confirm_delete_btn_no = 2131099723;
        public static final int confirm_delete_btn_yes = 2131099722;
        public static final int confirm_delete_message = 2131099721;
        public static final int confirm_delete_title = 2131099720;
        public static final int confirm_market_filemanager_btn_no = 2131099700;
        public static final int confirm_market_filemanager_btn_yes = 2131099699;
        public static final int confirm_market_filemanager_message = 2131099698;
        public static final int confirm_market_filemanager_title = 2131099697;
        public static final int confirm_reset_prefs_btn_no = 2131099727;
        public static final int confirm_reset_prefs_btn_yes = 2131099726;
        public static final int confirm_reset_prefs_message = 2131099725;
        public static final int confirm_reset_prefs_title = 2131099724;
        public static final int filename_entry = 2131099676;
        public static final int filename_entry_btn_cancel = 2131099680;
        public static final int filename_entry_btn_ok = 2131099678;
        public static final int filename_entry_btn_player = 2131099679;
        public static final int filename_entry_text = 2131099677;
        public static final int hello = 2131099649;
        public static final int instrumental_button_label = 2131099653;
        public static final int instrumental_clear_btn_label = 2131099689;
        public static final int instrumental_cleared_msg = 2131099694;
        public static final int instrumental_current_label = 2131099686;
        public static final int instrumental_input_invalid_error = 2131099696;
        public static final int instrumental_input_invalid_title = 2131099695;
        public static final int instrumental_library = 2131099685;
        public static final int instrumental_library_row_label_1 = 2131099654;
        public static final int instrumental_library_row_label_2 = 2131099655;
        public static final int instrumental_not_found_title = 2131099668;
        public static final int instrumental_not_found_warning = 2131099669;
        public static final int instrumental_not_selected = 2131099688;
        public static final int instrumental_open_file_btn_label = 2131099692;
        public static final int instrumental_open_file_title = 2131099691;
        public static final int instrumental_select_label = 2131099687;
        public static final int instrumental_set_btn_label = 2131099690;
        public static final int instrumental_set_msg = 2131099693;
        public static final int invalid_name_alert_message = 2131099682;
        public static final int invalid_name_alert_title = 2131099681;
        public static final int mic_label = 2131099729;
        public static final int mic_toggle_off = 2131099730;
        public static final int mic_toggle_on = 2131099731;
        public static final int no_external_storage_title = 2131099658;
        public static final int no_external_storage_warning = 2131099659;
        public static final int no_headset_plugged_in_title = 2131099670;
        public static final int no_headset_plugged_in_warning = 2131099671;
        public static final int prefs_buffer_size = 2131099753;
        public static final int prefs_buffer_size_adjuster = 2131099758;
        public static final int prefs_buffer_size_adjuster_default = 2131099761;
        public static final int prefs_buffer_size_adjuster_key = 2131099757;
        public static final int prefs_buffer_size_adjuster_summary = 2131099759;
        public static final int prefs_buffer_size_adjuster_title = 2131099760;
        public static final int prefs_buffer_size_default = 2131099756;
        public static final int prefs_buffer_size_key = 2131099752;
        public static final int prefs_buffer_size_summary = 2131099754;
        public static final int prefs_buffer_size_title = 2131099755;
        public static final int prefs_cat_correction = 2131099779;
        public static final int prefs_cat_key = 2131099762;
        public static final int prefs_cat_pitch = 2131099768;
        public static final int prefs_cat_recording = 2131099740;
        public static final int prefs_cat_reset_default = 2131099806;
        public static final int prefs_cat_screen = 2131099733;
        public static final int prefs_corr_mix = 2131099802;
        public static final int prefs_corr_mix_default = 2131099805;
        public static final int prefs_corr_mix_key = 2131099801;
        public static final int prefs_corr_mix_summary = 2131099803;
        public static final int prefs_corr_mix_title = 2131099804;
        public static final int prefs_corr_smooth = 2131099786;
        public static final int prefs_corr_smooth_default = 2131099789;
        public static final int prefs_corr_smooth_key = 2131099785;
        public static final int prefs_corr_smooth_summary = 2131099787;
        public static final int prefs_corr_smooth_title = 2131099788;
        public static final int prefs_corr_str = 2131099781;
        public static final int prefs_corr_str_default = 2131099784;
        public static final int prefs_corr_str_key = 2131099780;
        public static final int prefs_corr_str_summary = 2131099782;
        public static final int prefs_corr_str_title = 2131099783;
        public static final int prefs_formant_corr = 2131099791;
        public static final int prefs_formant_corr_default = 2131099795;
        public static final int prefs_formant_corr_key = 2131099790;
        public static final int prefs_formant_corr_summary_off = 2131099793;
        public static final int prefs_formant_corr_summary_on = 2131099792;
        public static final int prefs_formant_corr_title = 2131099794;
        public static final int prefs_formant_warp = 2131099797;
        public static final int prefs_formant_warp_default = 2131099800;
        public static final int prefs_formant_warp_key = 2131099796;
        public static final int prefs_formant_warp_summary = 2131099798;
        public static final int prefs_formant_warp_title = 2131099799;
        public static final int prefs_instrumental_track_key = 2131099732;
        public static final int prefs_key = 2131099764;
        public static final int prefs_key_default = 2131099767;
        public static final int prefs_key_key = 2131099763;
        public static final int prefs_key_summary = 2131099765;
        public static final int prefs_key_title = 2131099766;
        public static final int prefs_live_mode = 2131099742;
        public static final int prefs_live_mode_default = 2131099746;
        public static final int prefs_live_mode_key = 2131099741;
        public static final int prefs_live_mode_summary_off = 2131099744;
        public static final int prefs_live_mode_summary_on = 2131099743;
        public static final int prefs_live_mode_title = 2131099745;
        public static final int prefs_pitch_pull = 2131099770;
        public static final int prefs_pitch_pull_default = 2131099773;
        public static final int prefs_pitch_pull_key = 2131099769;
        public static final int prefs_pitch_pull_summary = 2131099771;
        public static final int prefs_pitch_pull_title = 2131099772;
        public static final int prefs_pitch_shift = 2131099775;
        public static final int prefs_pitch_shift_default = 2131099778;
        public static final int prefs_pitch_shift_key = 2131099774;
        public static final int prefs_pitch_shift_summary = 2131099776;
        public static final int prefs_pitch_shift_title = 2131099777;
        public static final int prefs_prevent_screen_lock = 2131099735;
        public static final int prefs_prevent_screen_lock_default = 2131099739;
        public static final int prefs_prevent_screen_lock_key = 2131099734;
        public static final int prefs_prevent_screen_lock_summary_off = 2131099737;
        public static final int prefs_prevent_screen_lock_summary_on = 2131099736;
        public static final int prefs_prevent_screen_lock_title = 2131099738;
        public static final int prefs_reset_default = 2131099808;
        public static final int prefs_reset_default_default = 2131099811;
        public static final int prefs_reset_default_key = 2131099807;
        public static final int prefs_reset_default_summary = 2131099809;
        public static final int prefs_reset_default_title = 2131099810;
        public static final int prefs_sample_rate = 2131099748;
        public static final int prefs_sample_rate_default = 2131099751;
        public static final int prefs_sample_rate_key = 2131099747;
        public static final int prefs_sample_rate_summary = 2131099749;
        public static final int prefs_sample_rate_title = 2131099750;
        public static final int recording_button_label = 2131099652;
        public static final int recording_finished_toast = 2131099673;
        public static final int recording_io_error_title = 2131099664;
        public static final int recording_io_error_warning = 2131099665;
        public static final int recording_library = 2131099701;
        public static final int recording_library_empty = 2131099703;
        public static final int recording_library_row_label_1 = 2131099656;
        public static final int recording_library_row_label_2 = 2131099657;
        public static final int recording_library_title = 2131099702;
        public static final int recording_options_delete = 2131099706;
        public static final int recording_options_notification_error = 2131099714;
        public static final int recording_options_notification_set = 2131099713;
        public static final int recording_options_play = 2131099705;
        public static final int recording_options_rename = 2131099707;
        public static final int recording_options_ringtone_error = 2131099712;
        public static final int recording_options_ringtone_set = 2131099711;
        public static final int recording_options_set_notification = 2131099709;
        public static final int recording_options_set_ringtone = 2131099708;
        public static final int recording_options_share = 2131099710;
        public static final int recording_options_title = 2131099704;
        public static final int recording_player = 2131099715;
        public static final int recording_player_btn_close = 2131099719;
        public static final int recording_player_btn_play = 2131099717;
        public static final int recording_player_btn_stop = 2131099718;
        public static final int recording_player_file_name = 2131099716;
        public static final int recording_save_canceled = 2131099675;
        public static final int recording_save_success = 2131099674;
        public static final int recording_started_toast = 2131099672;
        public static final int saving_recording_progress_msg = 2131099684;
        public static final int set_preferences = 2131099728;
        public static final int startup_dialog_accept_btn = 2131099651;
        public static final int startup_dialog_title = 2131099650;
        public static final int unable_to_configure_audio_title = 2131099660;
        public static final int unable_to_configure_audio_warning = 2131099661;
        public static final int unconfigured_audio_title = 2131099662;
        public static final int unconfigured_audio_warning = 2131099663;
    }

    public static final class style {
        public static final int mydialog = 2131296257;
        public static final int seekBarMyStyle = 2131296256;
    }

    public static final class styleable {
        public static final int[] com_google_ads_AdView = {com.telrovik.micdroid.R.attr.adSize, com.telrovik.micdroid.R.attr.adUnitId};
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
    }

    public static final class xml {
        public static final int preferences = 2130968576;
    }
}
