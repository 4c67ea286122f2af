package kr.or.gartavik.nfcs.m;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String GITPLE_SERVER_URL = "https://support.vendor.example/";
  public static final String APPIRON_SERVER_URL = "https://iro.org.example/appiron-inspect/authCheck.call";
  public static final String TELTEVIO_SERVER_URL = "https://mmc.org.example";
  public static final String CLOUD_SERVER_URL = "https://sloan.org.example/intro/";
  public static final String LOG_UPLOAD_URL = "https://mmc.org.example/v1/public/log";
  public static final String SERVER_URL = "https://mmc.org.example";
  public static final String RAON_LICENSE_KEY = "";
  public static final String DALLERIA_CERT_COPY_IP = "";
  public static final String SERVER_CMN_URL = "";
  public static final String FLAVOR = "";
  public static final boolean LOG_WRITE_ENABLED = true;
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "1.7.0";
  public static final String TYPE_OPR = "";
  public static final String TYPE_DEV = "dev";
  public static final String TYPE_STG = "";
  public static final int DALLERIA_CERT_COPY_PORT = 10500;
  public static final String FIREBASE_VERSION_KEY = "mmc_version";
  public static final String SERVER_NOTICE_URL = "https://mn.org.example";
  public static final String RAON_SITE_ID = "SITE_ID_PLACEHOLDER";
  public static final String UA_STRING_SUFFIX = " ORGAPP";
  public static final String FILE_PROVIDER_AUTH = "";
  public static final String MOBILE_SCAN_UPLOAD_URL = "https://mmc.org.example/upload/document";
  public static final String MOBILE_SCAN_CARRIAGE_RETURN = "\r\n";
  public static final String MOBILE_SCAN_BOUNDARY = "------nwahnkingodgeneralemperorsuperultramazing";
}
