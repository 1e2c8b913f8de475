package com.belmevik.magicadminpro;

public final class BuildConfig {
    public static final String SERVER_URL_TEMPLATE = "https://vpn-gateway.example:{PORT}";
    public static final String APPLICATION_ID     = "com.belmevik.magicadminpro";
    public static final String VERSION_NAME       = "1.3.0";
    public static final int    VERSION_CODE       = 7;
    public static final String BUILD_TYPE         = "release";
    public static final boolean DEBUG = false;

    public static final String FLAVOR             = "admin";
    public static final String APP_ROLE           = "admin";
    public static final boolean IS_ADMIN_APP      = true;
    public static final String APP_START_PATH     = "/?app_mode=admin";
    public static final String APP_DISPLAY_NAME   = "Magic Admin Pro";

    public static final String APP_UA_TAG         = "MagicAdminProApp/1.3";
}
