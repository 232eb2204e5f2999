/*
 * Gathers app-wide constants in one class: preference and field key strings, web and store
 * addresses, walking-metric keys, integer message codes, a two-value state flag and page tag
 * strings. Most are public static final, so code elsewhere reads them by name and the compiler
 * inlines the primitive and string values. Message codes are plain ints counted up from zero, and
 * tag and key strings are compared by their text.
 */
package com.quadevex.arki.util;

public class Constants {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * These two values equal Android's Activity.RESULT_CANCELED (0) and RESULT_OK (-1).
	 */
	public static final int FACEBOOK_LOGIN_CANCEL = 0;
	public static final int FACEBOOK_LOGIN_SUCCESS = -1;

	public static final int NETWORK_EMAIL = 1;
	public static final int NETWORK_FACEBOOK = 2;

	/**
	 * These three hold key names, not addresses or version numbers; FIRMWARE_SERVER_URL below is
	 * the firmware value that is itself an address.
	 */
	public static final String FIRMWARE_URL = "firmware_url";
	public static final String FIRMWARE_VERSION = "firmware_version";
	public static final String BLE_FIRMWARE_VERSION = "bluetooth_version";
	public static final String FIRMWARE_SERVER_URL = "http://www.vendor.example/fw/";
	public static final String QUADEVEX_SHOP_URL = "http://vendor.example/1/w/shop2/";
	public static final String QUADEVEX_TERMS_URL = "http://vendor.example/1/w/terms-of-policy/";
	/**
	 * Both store prefixes end at the id query parameter with no value, so a package name must be
	 * appended to form a complete store page address.
	 */
	public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
	public static final String MARKET_URL = "market://details?id=";
	/**
	 * Two help pages, one English and one Korean; this class does not choose between them.
	 */
	public static final String HELP_LINK_EN = "http://vendor.example/1/w/faq/help/";
	public static final String HELP_LINK_KR = "http://vendor.example/1/w/ko/faq/q106/";

	public static final String REGISTRATION_GENERATING = "registrationGenerating";
	public static final String REGISTRATION_READY = "registrationReady";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

	/**
	 * Short lowercase key strings for walking types, step count, score and device readings; PEDO
	 * has the same text as the pedo field name sent by MultipartRequest.
	 */
	public static final String HUNCH_WALKING = "hunchwalk";
	public static final String DRAG_WALKING = "dragwalk";
	public static final String SLOW_WALKING = "slowwalk";
	public static final String PHONE_WALKING = "phonewalk";
	public static final String PEDO = "pedo";
	public static final String SCORE = "score";
	public static final String BODYBALANCE1 = "bodybalance1";
	public static final String BODYBALANCE2 = "bodybalance2";
	public static final String BODYBALANCE3 = "bodybalance3";
	public static final String BALANCESTAR = "balanceStar";
	public static final String VERSION = "version";
	public static final String BATTERY = "battery";
	public static final String STATUS = "status";
	public static final String PERCENTAGE = "percentage";

	public static final int REALM_DB_VERSION = 6;

    // Server
	public static final String SUBSCRIBE_CONTENT_STATUS = "status";
	/**
	 * SUBSCRIBE_CONTENT_STATUS above has the same text as STATUS, so either constant yields the
	 * same key.
	 */
	public static final String SUBSCRIBE_CONTENT_EMAIL = "email_address";

    // MESSAGE
    public static final int MESSAGE_SCANDEVICE = 0;
    public static final int MESSAGE_CONNECTIONCHANGE = 1;
    public static final int MESSAGE_LINKEND = 2;
    public static final int MESSAGE_SYNCEND = 3;
    public static final int MESSAGE_SYNCEDSTOP = 4;
    public static final int MESSAGE_PHONEALERT = 5;
    public static final int MESSAGE_DEVICEALERT = 6;
    public static final int MESSAGE_ALERTWRITE = 7;
    public static final int MESSAGE_CONFIGREAD = 8;
    public static final int MESSAGE_CONFIGWRITE = 9;
    public static final int MESSAGE_STARTOTA = 10;
    public static final int MESSAGE_STOPOTA = 11;
    public static final int MESSAGE_VERIFYOTA = 12;
    public static final int MESSAGE_NOTIFY = 13;

/**
 * The last message code; together with those above the codes run 0 through 14 with no gaps or
 * repeats, so a new kind of message would take 15 to stay distinct.
 */
public static final int MESSAGE_OTAFILE = 14;
	/**
	 * Time interval for auto sync
	 */
	public static final int AUTO_SYNC_TIME_INTERVAL = 4;

	// State
	public static final int STATE_SEND = 0;
	/**
	 * STATE_SEND and STATE_RECEIVE are 0 and 1, a two-value direction flag.
	 */
	public static final int STATE_RECEIVE = 1;

	// Tag
	public static final String TAG_SLEEP_PAGE = "sleep_page";
	/**
	 * Page tags continue from TAG_SLEEP_PAGE; each is a lowercase, underscore-separated string
	 * rather than the constant's own name.
	 */
	public static final String TAG_DAILY_ACTIVITY = "daily_activity";
	public static final String TAG_BODY_BALANCE = "body_balance";
	public static final String TAG_ABOUT_ME = "about_me";
	public static final String TAG_SETTINGS = "settings";
	public static final String TAG_SLEEP_DETAIL_PAGE = "sleep_detail_page";
	public static final String TAG_NOTICE_WHATSNEW_PAGE = "sleep_page";
	public static final String TAG_WALKING_ANALYSIS = "walking_analysis";
	public static final String TAG_EVENT_PAGE = "event";
	public static final String TAG_BALANCE_MEMBERSHIP_PAGE = "the_balance_membership";

}
