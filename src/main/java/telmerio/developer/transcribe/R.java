package telmerio.developer.transcribe;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099700;
        public static int colorDis = 2131099701;
        public static int colorPrimary = 2131099702;
        public static int colorPrimaryDark = 2131099703;
        public static int colorPrimaryWhite = 2131099704;
        public static int colorPrimaryWhiteOne = 2131099705;
        public static int colorPrimaryWhitetwo = 2131099706;
        public static int warning = 2131100454;
        public static int white = 2131100455;

        private color() {
        }
    }

    public static final class drawable {
        public static int backhome = 2131230845;
        public static int close = 2131230855;
        public static int ic_launcher_background = 2131231222;
        public static int ic_launcher_foreground = 2131231223;
        public static int iconlock = 2131231232;
        public static int iconunlock = 2131231233;
        public static int minimize = 2131231255;
        public static int minus = 2131231256;
        public static int pause = 2131231309;
        public static int play = 2131231310;
        public static int plus = 2131231311;
        public static int transcribe = 2131231315;

        private drawable() {
        }
    }

    public static final class id {
        public static int alpha = 2131361944;
        public static int back = 2131361957;
        public static int buttonClose = 2131361974;
        public static int buttons_start = 2131361976;
        public static int buy = 2131361977;
        public static int call_recorder = 2131361980;
        public static int ccp_from = 2131361985;
        public static int ccp_to = 2131361986;
        public static int choose_audio = 2131361997;
        public static int choose_video = 2131361998;
        public static int coffee = 2131362006;
        public static int conversation = 2131362016;
        public static int dubbing = 2131362056;
        public static int file = 2131362125;
        public static int fram = 2131362143;
        public static int frame = 2131362144;
        public static int from = 2131362145;
        public static int from_lang = 2131362146;
        public static int hide = 2131362158;
        public static int hide_show = 2131362159;
        public static int hours = 2131362165;
        public static int how_to_use = 2131362166;
        public static int icon = 2131362167;
        public static int info = 2131362181;
        public static int keep = 2131362189;
        public static int language_from = 2131362191;
        public static int layout_all_options = 2131362193;
        public static int lin = 2131362198;
        public static int linear = 2131362201;
        public static int linear_setting = 2131362204;
        public static int live = 2131362207;
        public static int lock = 2131362208;
        public static int merge = 2131362237;
        public static int more_tool = 2131362247;
        public static int name = 2131362273;
        public static int note = 2131362289;
        public static int option = 2131362314;
        public static int relativeLayoutParent = 2131362341;
        public static int relative_top = 2131362342;
        public static int review = 2131362345;
        public static int s_srt = 2131362355;
        public static int s_txt = 2131362356;
        public static int save_language = 2131362357;
        public static int share = 2131362381;
        public static int show = 2131362385;
        public static int show_ad = 2131362389;
        public static int size_text_high = 2131362391;
        public static int size_text_low = 2131362392;
        public static int speech_layout = 2131362403;
        public static int speech_to_text = 2131362404;
        public static int speech_to_text_g = 2131362405;
        public static int spinner_from = 2131362407;
        public static int start = 2131362418;
        public static int start_listen = 2131362422;
        public static int stop = 2131362426;
        public static int support = 2131362430;
        public static int switch_background = 2131362433;
        public static int switch_seinece = 2131362434;
        public static int switch_word = 2131362435;
        public static int to = 2131362476;
        public static int to_hid_sen_by_sen = 2131362477;
        public static int to_hid_word_by_word = 2131362478;
        public static int to_hide_background = 2131362479;
        public static int video = 2131362498;
        public static int watch = 2131362508;
        public static int word = 2131362515;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_home = 2131558428;
        public static int activity_home_pro = 2131558429;
        public static int activity_main = 2131558430;
        public static int activity_transcribe_file = 2131558431;
        public static int activity_transcribe_file_pro = 2131558432;
        public static int activity_transcribe_live = 2131558433;
        public static int activity_transcribe_live_pro = 2131558434;
        public static int activity_watch_video_translated = 2131558435;
        public static int custome_dialog = 2131558440;
        public static int floating_liner_view = 2131558467;
        public static int spinner_item_row = 2131558542;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_minutes = 2131886107;
        public static int app_name = 2131886109;
        public static int buy_coffee = 2131886117;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886130;
        public static int gcm_defaultSenderId = 2131886212;
        public static int google_api_key = 2131886213;
        public static int google_app_id = 2131886214;
        public static int google_crash_reporting_api_key = 2131886215;
        public static int google_storage_bucket = 2131886216;
        public static int info = 2131886219;
        public static int infofile = 2131886220;
        public static int project_id = 2131886342;
        public static int review = 2131886343;
        public static int share = 2131886357;
        public static int show_ads = 2131886358;
        public static int start_service_transcribe = 2131886361;
        public static int you_have_minutes = 2131886364;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Transcribe = 2131951736;
        public static int Theme_Transcribe = 2131952281;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082690;

        private xml() {
        }
    }
}
