package com.valreza.attendence;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.acmeenergy.attendance";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "acmeenergy";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.03";


    public static final String app_name = "Acme Energy";
}
