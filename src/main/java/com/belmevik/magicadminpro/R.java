package com.belmevik.magicadminpro;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f060067;
        public static int nav_inactive = 0x7f0602f6;
        public static int bottom_nav_tint = 0x7f060023;
        public static int brand_indigo = 0x7f060025;
        public static int brand_indigo_light = 0x7f060026;
        public static int brand_cyan = 0x7f060024;
        public static int brand_navy = 0x7f060027;
        public static int brand_navy_dark = 0x7f060028;
        public static int border_subtle = 0x7f060022;
        public static int surface_muted = 0x7f060309;
        public static int surface_white = 0x7f06030a;
        public static int text_primary = 0x7f060311;
        public static int text_secondary = 0x7f060312;
        public static int status_emerald = 0x7f060307;
        public static int status_rose = 0x7f060308;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_dark_card = 0x7f080079;
        public static int bg_sheet_chip = 0x7f08007a;
        public static int ic_brand_logo = 0x7f08008d;
        public static int ic_nav_dashboard = 0x7f08009f;
        public static int ic_nav_online = 0x7f0800a1;
        public static int ic_nav_subscribers = 0x7f0800a2;
        public static int ic_nav_cards = 0x7f08009e;
        public static int ic_nav_more = 0x7f0800a0;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class id {
        private id() {}

        public static int webView = 0x7f090229;
        public static int splashOverlay = 0x7f0901cd;
        public static int splashServerLabel = 0x7f0901ce;
        public static int offlineOverlay = 0x7f090171;
        public static int biometricLockOverlay = 0x7f09005c;
        public static int btnNativeReload = 0x7f09006b;
        public static int btnNativePrint = 0x7f09006a;
        public static int btnNativeDiagnostics = 0x7f090069;
        public static int inputConnectionPort = 0x7f09010a;
        public static int offlineDetails = 0x7f09016f;
        public static int offlineHostBadge = 0x7f090170;
        public static int portSetupErrorText = 0x7f090191;
        public static int portSetupFieldLabel = 0x7f090192;
        public static int portSetupOverlay = 0x7f090193;
        public static int topProgressBar = 0x7f09020d;
        public static int bottomNav = 0x7f09005f;
        public static int bottomNavDivider = 0x7f090060;
        public static int floatingQuickPill = 0x7f0900ec;
        public static int chipOnlineCards = 0x7f09008c;
        public static int chipSettings = 0x7f090090;
        public static int nav_dashboard = 0x7f090158;
        public static int nav_online = 0x7f09015a;
        public static int nav_subscribers = 0x7f09015b;
        public static int nav_cards = 0x7f090157;
        public static int nav_more = 0x7f090159;
        public static int switchDesktopMode = 0x7f0901e6;
        public static int btnOpenFullSidebar = 0x7f09006c;
        public static int chipPackages = 0x7f09008e;
        public static int chipOnlineSubs = 0x7f09008d;
        public static int btnRetryConnection = 0x7f09006d;
        public static int chipVouchers = 0x7f090094;
        public static int chipTickets = 0x7f090092;
        public static int chipSmartFeatures = 0x7f090091;
        public static int chipBandwidthMonitor = 0x7f090088;
        public static int chipAddSub = 0x7f090087;
        public static int chipInvoices = 0x7f090089;
        public static int chipManagers = 0x7f09008a;
        public static int chipNas = 0x7f09008b;
        public static int chipPortForwards = 0x7f09008f;
        public static int chipTools = 0x7f090093;
        public static int btnCancelPortSetup = 0x7f090067;
        public static int btnUnlockBiometric = 0x7f09006f;
        public static int switchBiometricLock = 0x7f0901e5;
        public static int btnUserQuickSpeedTest = 0x7f090075;
        public static int btnUserQuickTickets = 0x7f090076;
        public static int btnSaveConnectionPort = 0x7f09006e;
        public static int btnUserPrint = 0x7f090072;
        public static int btnUserQuickRecharge = 0x7f090074;
        public static int btnUserReload = 0x7f090077;
        public static int btnUserChangePort = 0x7f090070;
        public static int btnUserCheckUpdate = 0x7f090071;
        public static int btnUserQuickDiagnose = 0x7f090073;
        public static int switchUserBiometricLock = 0x7f0901e7;
        public static int btnChangePortFromOffline = 0x7f090068;
        public static int btnAdminChangePort = 0x7f090065;
        public static int btnAdminCheckUpdate = 0x7f090066;
        public static int userSheetPortBadge = 0x7f09021f;
        public static int sheetServerHostText = 0x7f0901bd;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0c001c;
        public static int sheet_more_tools = 0x7f0c006c;
        public static int sheet_user_tools = 0x7f0c006d;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 0x7f0e0000;
    }

    public static final class raw {
        private raw() {}

        public static int magic_tunnel_ca = 0x7f110000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f12001c;
        public static int press_back_again = 0x7f1200bd;
        public static int loading_server = 0x7f120048;
        public static int port_field_hint = 0x7f1200b9;
        public static int port_field_label = 0x7f1200ba;
        public static int port_setup_subtitle = 0x7f1200bb;
        public static int port_setup_title = 0x7f1200bc;
        public static int offline_title = 0x7f1200b3;
        public static int offline_subtitle = 0x7f1200b2;
        public static int btn_save_port_connect = 0x7f120028;
        public static int btn_retry = 0x7f120027;
        public static int nav_dashboard = 0x7f1200ae;
        public static int nav_online = 0x7f1200b0;
        public static int nav_subscribers = 0x7f1200b1;
        public static int nav_cards = 0x7f1200ad;
        public static int nav_more = 0x7f1200af;
        public static int biometric_lock_title = 0x7f12001f;
        public static int biometric_lock_subtitle = 0x7f12001e;
        public static int biometric_unlock_btn = 0x7f120020;

    }

    public static final class style {
        private style() {}

        public static int Theme_MagicAdminPro = 0x7f13022e;
        public static int Theme_MagicAdminPro_Splash = 0x7f13022f;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f150000;
        public static int network_security_config = 0x7f150001;
    }
}
