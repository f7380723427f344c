/*
 * Holds the app's shared configuration and in-memory state as static members of one class. Service
 * endpoint templates are built when the class initializes, by joining a few private host prefixes
 * with fixed paths, so editing a prefix changes every template built on it. Alongside them sit key
 * names, event names, date and number formats, and mutable static lists and references that any
 * class can read or replace. The lists are plain ArrayLists with four plain Object monitors beside
 * them, and nothing here ties a monitor to a list, so callers must agree on which lock guards
 * which list.
 */
package com.talriza.util;

import com.talriza.bean.Category;
import com.talriza.bean.Channel;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PricingVOD;
import com.talriza.bean.PurchasedVOD;
import com.talriza.bean.TVPackage;
import com.talriza.bean.Transaction;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class Constants {

    /**
     * Plain HTTP host; SERVER_GENERAL, SERVER_IV, SMS_LINK and most TVServices templates below are
     * this value followed by a path.
     */
    private static final String SERVER = "http://portal.example";

    /**
     * HTTPS host used directly by the registration and SMS templates, and through SERVER_SECURE by
     * the version check, completion and URL XML templates.
     */
    private static final String SERVERSSL="https://portal.example";

    /**
     * This host already ends in /TVServices, and the templates built on it (categories, store
     * content, disclaimer) carry only appKey with no clientID, while the client-specific store
     * content template goes to SERVER instead.
     */
    private static final String SERVER_CACHING = "http://cdn.example/TVServices";

    private static final String PREFIX_FOR_CACHING = "http://cdn.example";
    private static final String SERVER_GENERAL = SERVER + "/TVServices";
    /**
     * Resolves to the HTTPS host followed by /verifyserver, so API_CHECK_VERSION becomes that
     * prefix plus /getversion.aspx and its query.
     */
    private static final String SERVER_SECURE = SERVERSSL+ "/verifyserver";


    /**
     * Written as a literal rather than built from SERVERSSL, although the text is the same as
     * SERVERSSL plus /TVServices, so a change to the HTTPS host has to be made here as well.
     */
    private static final String SERVER_PAYMENT="https://portal.example/TVServices";
    private static final String SERVER_IV = SERVER + "/SmartTVWebUI";
    /**
     * Each template names its query parameters with empty values, such as
     * appKey=&clientID=&itemID=, and nothing in this class fills them in, so code using these
     * strings has to supply the values itself.
     */
    public static final String API_GET_REC_VIDEOS = SERVER + "/TVServices/GetVODSuggestion.aspx?appKey=&clientID=&itemID=";
    public static final String API_GET_MY_RENTALS = SERVER + "/TVServices/Myrentals.aspx?maincat=&itemType=&appKey=&clientID=";
    public static final String API_GET_VOD_SUGGESTION = SERVER + "/TVServices/GetVODSuggestion.aspx?appKey=&clientID=&queryType=Personalized";
    public static final String API_GET_CATEGORIES = SERVER_CACHING + "/GetVODCategoryByAppID.aspx?appKey=";
    public static final String API_GET_VIDEOS_CLIENT = SERVER + "/TVServices/GetAppStoreContent.aspx?appKey=&clientID=";
    public static final String API_GET_VIDEOS = SERVER_CACHING + "/GetAppStoreContent.aspx?appKey=";
    public static final String API_GET_HISTORY = SERVER + "/TVServices/PurchaseHistory.aspx?appKey=&clientID=";
    public static final String API_SEARCH_VIDEOS = "https://www.search.example/SmartTVWebUI/searchResult.aspx?appid=&appkey=&clientID=&keyword=&category=";
    public static final String API_IV_PRESEARCH = "http://autocomplete.example/AutoCompleteInternetVideos/Process.aspx?prefix=&prefix2=&language=1&minlength=2&maxlength=0";
    public static final String API_VS_PRESEARCH = "http://app.search.example/VODAutoCompleteVideoStore/Process.aspx?prefix=&minlength=1";
    public static final String API_GET_ACCT_INFO = SERVER + "/TVServices/AcctMgr/GetDeviceAccountInfo.aspx?appKey=&clientID=";
    public static final String API_SET_ACCT_INFO = SERVER + "/TVServices/AcctMgr/SetDeviceAccountInfo.aspx?appKey=&clientID=";
    public static final String API_CREATE_AREG = SERVERSSL + "/TVServices/AtomicAPI/CreateAtomicRegistration.aspx?appKey=&clientID=";
    public static final String API_UPDATE_AREG = SERVERSSL + "/TVServices/AtomicAPI/UpdateAtomicRegistration.aspx?appKey=&clientID=";
    public static final String API_DELETE_AREG = SERVERSSL + "/TVServices/AtomicAPI/DeleteAtomicRegistration.aspx?appKey=&clientID=";
    public static final String API_GET_AREG = SERVERSSL + "/TVServices/AtomicAPI/GetRegisteredMSISDN.aspx?appKey=&clientID=&acctID=&status=";
    public static final String API_SEND_SMS = SERVERSSL + "/TVServices/AtomicAPI/NDPSendSMS.aspx?appKey=&clientID=&mobileNumber=&message=";
    public static final String API_CREATE_JINNI_PROFILE = SERVER + "/TVServices/Jinni/CreateProfile.aspx?appKey=&clientID=&rank=";
    public static final String API_GET_JINNI_CATEGORY = SERVER + "/TVServices/Jinni/ProfileCat.aspx?appKey=&clientID=&appID=";
    public static final String API_PURCHASE_VIDEO = SERVER_PAYMENT + "/AtomicAPI/NDPwsAuthorizePurchase.aspx?appKey=&clientID=";
    /**
     * Same endpoint as API_GET_EPG, but lstartd is preset and lstartseg, epg and lduration are
     * fixed at 0, leaving only appKey, clientID and itemType empty.
     */
    public static final String API_GET_PAY_OPTS = SERVER + "/TVServices/GetAppStoreItemByCategory.aspx?appKey=&clientID=&itemType=&lstartd=2013-07-10&lstartseg=0&epg=0&lduration=0";
    public static final String API_CHECK_VERSION = SERVER_SECURE + "/getversion.aspx?appKey=&clientID=&versionNo=";
    public static final String API_GET_DISCLAIMER = SERVER_CACHING + "/GetDisclaimerMessage.aspx?appKey=";
    public static final String API_SET_COMPLETE = SERVER_SECURE + "/setfilecomplete.aspx?appKey=&clientID=";
    public static final String API_SEND_LOG = SERVER + "/TVServices/TrackActivityLogs.aspx?appKey=&clientID=";
    public static final String API_GET_EPG_DETAILS = SERVER + "/TVServices/GetEPGDetails.aspx?appKey=&clientID=&cid=&sdate=&seg=&durh=";
    /**
     * API_GET_CHANNELS below holds exactly the same string under a separate name.
     */
    public static final String API_GET_EPG = SERVER + "/TVServices/GetAppStoreItemByCategory.aspx?appKey=&clientID=&itemType=&lstartd=&lstartseg=&epg=&lduration=";
    public static final String API_SET_PROPERTY = SERVER + "/TVServices/SetItemPropertyByClient.aspx?appKey=&clientID=&itemID=&itemType=&propertyName=&value=";
    public static final String API_SUBMIT_CC_PAYMENT = SERVER_PAYMENT + "/BuyItemByCreditCard.aspx?appKey=&clientID=";
    public static final String API_VIDEO_LOG = SERVER + "/TVServices/SetVideoLogging.aspx?appKey=&clientID=";
    public static final String API_GET_CHANNELS = SERVER + "/TVServices/GetAppStoreItemByCategory.aspx?appKey=&clientID=&itemType=&lstartd=&lstartseg=&epg=&lduration=";
    public static final String API_GETURLXML = SERVER_SECURE + "/GetURLXML.aspx?appKey=&clientID=";
    public static final String API_RPT_APPS_ERROR = SERVER + "/TVServices/OptionsInfo/ReportAppsError.aspx?appKey=&clientID=";

    /**
     * Uses an explicit port 8800 on the plain host and a path outside TVServices, so it is written
     * out in full rather than built from SERVER.
     */
    public static final String GCM_SET_DEVICE = "http://portal.example:8800/gcm/setDevice";

    /**
     * Numeric schema version that goes with DATABASE_NAME; OLD_DB_VERSION further down is only a
     * key name, not a version number.
     */
    public static final int DB_VERSION = 4;

    public static final String DATABASE_NAME = "VS_DB";

    /**
     * These are key names only, not stored values, so renaming one means a value already saved
     * under the old name is no longer found by the new key.
     */
    public static final String USER_ID = "user_id";
    public static final String NTF_NUM = "ntf_number";
    public static final String ATM_NUM = "atm_number";
    public static final String DEVICE_ID = "device_id";
    public static final String APP_ID = "application_id";
    public static final String APP_KEY = "application_key";
    public static final String APP_VER = "application_version";
    public static final String NEXT_REFRESH_DATE = "next_refresh_date";
    public static final String FORCE_OFFLINE = "force_offline";
    public static final String NOTIFICATION_MSG = "notification_msg";
    public static final String OLD_DB_VERSION = "old_db_version";
    public static final String SPLASH_IMG_URL = "http://app.search.example/VerifyServer/APKVersions/samsung_startup2.png";
    /**
     * As a compile-time constant it is inlined into the classes that read it, so changing it only
     * takes effect once those classes are recompiled.
     */
    public static final boolean DEBUG = true;
    public static final String DEVICE_TYPE = "device_type";
    public static final String IS_PARAMOUNT = "is_paramount";
    public static final String NOT_PARAMOUNT = "not_paramount";
    public static final String IS_MOBILE = "is_mobile";
    public static final String IS_ACQUIRING_RIGHTS = "is_acquiring_rights";
    public static final String PERSONALIZATION_URL = "https://perso.purpledrm.com/PersoServer/Personalization";


    public static final String IMAGE_POSTER_PATH = "http://images.example/vodimages/html5/";
    public static final String SHARE_PREFERENCE_NAME = "ExiteTV";
    /**
     * Null until other code assigns it, so readers must handle the unset case.
     */
    public static SSLSocketFactory SocketFactory;
    /**
     * These static lists are non-final and unsynchronized ArrayLists shared by the whole process.
     * Concurrent access needs a lock, and because the fields can be reassigned, a reference
     * captured earlier may still point to a list that has since been replaced.
     */
    public static ArrayList<Channel> LOCAL_EPG = new ArrayList<Channel>();
    /**
     * Plain monitors for synchronized blocks; their names point at CHANNELLIST, purchasedVODList
     * and pricingVODList, but that pairing holds only by convention.
     */
    public static final Object CHANNEL_LIST_LOCK = new Object();
    public static final Object PURCHASEDVOD_LIST_LOCK = new Object();
    public static final Object PRICINGVOD_LIST_LOCK = new Object();
    //lock for categoryGroup
    public static final Object CATEGORY_GROUP_LOCK = new Object();
    public static List<VOD> VOD_LIST = new ArrayList<VOD>();
    public static List<TVPackage> PACKAGE_LIST = new ArrayList<TVPackage>();
    public static List<VODType> VOD_TYPE_LIST = new ArrayList<VODType>();
    public static List<Transaction> TRANS_LIST = new ArrayList<Transaction>();
    public static List<Category> CATEGORY_LIST = new ArrayList<Category>();
    public static List<String> RECOMMENDED_VOD_IDS = new ArrayList<String>();
    public static List<DownloadTask> DOWNLOAD_TASK_LIST = new ArrayList<DownloadTask>();
    public static List<Category> CATEGORY_GROUP = new ArrayList<Category>();
    public static List<List<Category>> CATEGORY_CHILDREN = new ArrayList<List<Category>>();
    public static String categoryResponse = "";
    public static List<String> KIDS_CATID_LIST = new ArrayList<String>();
    public static List<Channel> CHANNELLIST = new ArrayList<Channel>();
    public static List<PurchasedVOD> purchasedVODList = new ArrayList<PurchasedVOD>();
    public static List<PricingVOD> pricingVODList = new ArrayList<PricingVOD>();
    public static final int COLUMN_NUM_OF_GRID_VIEW_TAB = 7;
    /**
     * hh is the 12-hour clock and aa the am/pm marker, so 13:05 prints as 01:05PM, and the month
     * abbreviation follows the default locale. SimpleDateFormat is not synchronized, so threads
     * sharing this instance must coordinate.
     */
    public static final SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("MMM dd yyyy hh:mmaa");
    public static final SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Always two decimals and at least one integer digit, with no grouping: 5 gives 5.00, 0.456
     * gives 0.46 and 1234.5 gives 1234.50.
     */
    public static final DecimalFormat DECIMAL_FORMAT1 = new DecimalFormat("##0.00");
    /**
     * Time zone ID string; the formats in this class use the default zone unless a caller applies
     * this ID to them.
     */
    public static final String tz = "GMT+8:00";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String STR_REG_ID = "regId";
    public static final String STR_MSG = "message";
    public static final String STR_STATUS = "status";
    public static final String ThreeG = "allow_using_3g_data";
    public static final String TOTAL_CREDIT = "total_credit";

    public static final String NUM3G = "30";
    public static final String SMS_LINK = SERVER + "/AtomicCharge/AtomicRegistration.aspx?aID=&nType=";
    public static final int TIMER_INTERVAL = 2000;
    public static final String DENSITY = "screen_density";
    public static final String STR_PERSONALIZATION = "Personalization";
    public static final String STR_DOWNLOAD_GET_KEY = "DownloadGetKey";
    public static final String STR_DOWNLOAD_COMPLETE = "DownloadComplete";
    public static final String STR_DOWNLOAD_PAUSE = "DownloadPause";
    public static final String STR_DOWNLOAD_RESUME = "DownloadResume";
    public static final String STR_DOWNLOAD_START = "DownloadStart";
    public static final String STR_DOWNLOAD_DELETE = "DownloadDeleted";
    /**
     * Event values differ from their constant names, for example STR_WATCH_START is Playback and
     * STR_DOWNLOAD_DELETE is DownloadDeleted, so any code comparing event strings must match these
     * values and not the names.
     */
    public static final String STR_WATCH_START = "Playback";
    public static final String STR_WATCH_STOP = "WatchEnd";
    public static final String STR_WATCH_RESUME = "Resume";
    public static final String STR_WATCH_TRAILER = "WatchTrailer";
    public static final int CHANNEL_PROGRAM_WIDHT = 400;
    public static final String STR_APP_KEY = "appKey";
    public static final String STR_CLIENT_ID = "clientID";
    public static final String STR_APP_LAUNCH = "Connection Type";
    public static final String JINNI_LATER = "jinni_later";
    public static final String QUEUED_TASK_ID = "queued_task_id";
    public static final String DOWNLOAD_STATUS = "download_status";
    /**
     * The leading dot makes this a hidden directory name on Unix-like file systems.
     */
    public static final String SDCARD_TEMP_DIR_NAME = ".TalriZa";
    public static final String STR_WATCH_ERROR = "WatchError";
    public static final String UPGRADE_TEMP_NAME = "TalriZa.apk";
    public final static int DEFAULT_VALUE = 0;
    /**
     * Uses HH for hours 0 to 23, unlike DATE_FORMAT1's 12-hour hh, so 13:05 prints here as
     * 13:05:00.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Mutable process-wide flag that starts false. It is not volatile, so a write on one thread is
     * only guaranteed visible to another through synchronization.
     */
    public static boolean AcquireRightsSuccess = false;
    /**
     * Unlike the other templates this one is not final, so it can be reassigned at run time, and
     * it spells the key parameter appkey in lower case.
     */
    public static String GET_EPG_BY_TIME = "http://portal.example/TVServices/GetEPGDetails.aspx?appkey=&clientID=&cid=&sdate=&edate=";

}
