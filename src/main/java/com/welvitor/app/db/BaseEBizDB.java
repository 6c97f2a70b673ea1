/*
 * Keeps the app's local data in one SQLite file: menus and their catalogs, shortcuts, dictionary
 * params, saved passwords, notices, menu configs, integrated and mobile apps, staff mappings and
 * sign-ins, update logs and traffic counts. The constructor opens the file and creates every table
 * with "if not exists", so it must run before any other method, and later edits to these CREATE
 * strings do not reach tables that already exist. Add and update methods copy values into
 * ContentValues, while query methods read Cursor rows back into beans and close the cursor before
 * returning. Every insert and update runs inside synchronized(this), passwords pass through the
 * static DES helpers, and dictionary lookups can go through a file-backed ParamsCache first.
 * Callers finish with close(), which shuts the one shared db handle for all methods.
 */
package com.welvitor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.AppParam;
import com.welvitor.app.bean.base.AppShortcut;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.bean.base.ShortcutMenuEx;
import com.welvitor.app.common.ParamsCache;
import com.welvitor.app.util.Base64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * One instance owns one open SQLiteDatabase handle. The synchronized blocks lock on the instance
 * itself, so writes are serialized only among threads that share the same BaseEBizDB object, not
 * across separate instances opened on the same file.
 */
public class BaseEBizDB {

    private static final String TAG = BaseEBizDB.class.getSimpleName();

    /**
     * File name passed to openOrCreateDatabase, which places it in the app's private database
     * directory. Changing the name makes the constructor start a fresh empty store; nothing here
     * copies rows from a file with the old name.
     */
    protected static final String DATABASE_NAME = "ebizdb.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Key material that encryptString and decryptString both turn into the same DES key. If it
     * changes, ENCRYPTED_PASSWORD values already stored either decrypt to unreadable bytes or
     * fail, and in the failing case decryptString hands back the stored Base64 text unchanged.
     */
    protected static final String PASSWORD_SECRET = "nottherealpasscode";

    /**
     * Table names shared by the CREATE statements and by the insert, query, update and delete
     * calls, so a rename here must stay in step with the literal table names written inside the
     * query constants further down.
     */
    private static final String APP_SHORTCUT_TABLE = "APP_SHORTCUT";
    private static final String APP_MENU_TABLE = "APP_MENU";
    private static final String APP_MENU_CATALOG_TABLE = "APP_MENU_CATALOG";
    private static final String APP_PARAM_TABLE = "APP_PARAM";
    private static final String APP_STAFF_PASSWORD_TABLE = "APP_STAFF_PASSWORD";
    private static final String APP_NOTICE_TABLE = "APP_NOTICE";
    private static final String APP_MENU_CONFIG_TABLE = "APP_MENU_CONFIG";
    private static final String APP_INTEGR_APP_TABLE = "APP_INTEGR_APP";
    private static final String APP_STAFF_SIGNIN_TABLE = "APP_STAFF_SIGNIN";
    private static final String APP_STAFF_MAPPING_TABLE = "APP_STAFF_MAPPING";
    private static final String APP_APK_MGR_LOG_TABLE = "APP_APK_MGR_LOG";
    private static final String APP_FLOW_COUNT = "APP_FLOW_COUNT";
    private static final String INSPECT_RECORD_TRAIL = "INSPECT_RECORD_TRAIL";
    private static final String MOBILE_APP_TABLE = "MOBILE_APP";

    /**
     * SHORTCUT_ID autoincrements, so db.insert returns it as the new row id, and it is the value
     * that getShortcut reports and deleteShortcut(Long) matches. Nothing in the schema stops the
     * same STAFF_ID, JOB_ID and MENU_ID triple from being stored twice; hasShortcutMenuEx lets
     * callers check before adding.
     */
    private static final String CREATE_TABLE_SHORTCUT = "create table if not exists "
        + APP_SHORTCUT_TABLE + "(SHORTCUT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "STAFF_ID integer,JOB_ID integer,MENU_ID integer)";

    /**
     * No primary key is declared, so rows are told apart only by the MENU_ID, STAFF_ID and JOB_ID
     * values that callers store. db.insert still returns SQLite's hidden rowid, which is positive
     * after any successful insert, and that is what the "> 0" checks in the add methods rely on.
     */
    private static final String CREATE_TABLE_MENU = "create table if not exists " + APP_MENU_TABLE
        + "(MENU_ID integer,MENU_NAME text,MENU_ICON_URI text,MENU_TYPE text,MENU_INDEX integer,"
        + "MENU_CATALOG_ID integer,STAFF_ID integer,JOB_ID integer)";

    /**
     * Catalog rows carry STAFF_ID and JOB_ID as well, so each staff and job pair keeps its own
     * catalog set, and getMenuCatalog filters on both.
     */
    private static final String CREATE_TABLE_MENU_CATALOG = "create table if not exists "
        + APP_MENU_CATALOG_TABLE + "(MENU_CATALOG_ID integer,CATALOG_NAME text,"
        + "CATALOG_INDEX integer,CATALOG_ICON_URI text,STAFF_ID integer,JOB_ID integer)";

    /**
     * getParam and getCacheParam read MNAME for an exact match on the text GCODE plus the integer
     * MCODE. addParam writes only those three columns.
     */
    private static final String CREATE_TABLE_PARAM = "create table if not exists " + APP_PARAM_TABLE
        + "(PARAM_ID integer,GCODE text, MCODE integer, MNAME text)";

    /**
     * One row per USERNAME is kept only when callers go through addOrUpdatePassword or
     * keepPassword, which update when the name already exists; addPassword on its own always
     * inserts. ENCRYPTED_PASSWORD holds the Base64 output of encryptString.
     */
    private static final String CREATE_TABLE_STAFF_PASSWORD = "create table if not exists "
        + APP_STAFF_PASSWORD_TABLE + "(USERNAME text,ENCRYPTED_PASSWORD text,RANDOM_CODE text,OPT_TIME text)";

    /**
     * NOTICE_TIME is text, so the descending sorts in getLatestNoticeTime and NOTICE_QUERY_SQL_1
     * are lexical. They agree with time order only when every value uses one fixed-width,
     * most-significant-first format such as yyyy-MM-dd HH:mm:ss.
     */
    private static final String CREATE_TABLE_NOTICE = "create table if not exists " + APP_NOTICE_TABLE
        + "(NOTICE_ID integer,TITLE text,CONTENT text,SOURCE text,STATUS integer, TYPE integer,"
        + "PRIORITY integer,NOTICE_TIME text,OBJECT_ID integer,OBJECT_NAME text,OBJECT_TYPE integer)";

    /**
     * IS_MAIN is an integer flag. getMainMenuConfigById reads the row with IS_MAIN = 1 for a
     * MENU_ID, and because the schema does not limit a menu to one main row, it takes whichever
     * matching row the cursor returns first.
     */
    private static final String CREATE_TABLE_MENU_CONFIG = "create table if not exists "
        + APP_MENU_CONFIG_TABLE + "(MENU_CONFIG_ID integer,MENU_ID integer,MENU_TYPE integer,"
        + "MENU_URI text,MENU_PARAM text,IS_MAIN integer,CONFIG_CODE text)";

    /**
     * ACCESS_PACKAGE ties an integrated app to a package name, and BUSI_SYS_ID ties it to
     * APP_STAFF_MAPPING rows. getStaffMapping joins the two tables on BUSI_SYS_ID to find a
     * package's mapping.
     */
    private static final String CREATE_TABLE_INTEGR_APP = "create table if not exists "
        + APP_INTEGR_APP_TABLE + "(APP_ID integer, APP_NAME text, VERSION_CODE integer, "
        + "VERSION_NAME text, DOWNLOAD_URL text, ACCESS_PACKAGE text, BUSI_SYS_ID integer)";

    /**
     * SIGNIN_TIME is text searched with LIKE in hasTodaySignin, so a row counts for a day only if
     * the stored time contains that day in yyyy-MM-dd form. LONGITUDE and LATITUDE are stored and
     * read back as strings.
     */
    private static final String CREATE_TABLE_STAFF_SIGNIN = "create table if not exists "
        + APP_STAFF_SIGNIN_TABLE + "(STAFF_SIGNIN_ID integer,USERNAME text,STAFF_ID integer,STAFF_NAME text,"
        + "SIGNIN_STATUS integer,SIGNIN_TIME text,LONGITUDE TEXT,LATITUDE TEXT,"
        + "SIGNIN_TYPE integer,SIGNIN_ADDR text,CROODS_TYPE integer)";
    
    /**
     * Rows are read back only through STAFF_MAPPING_QUERY_SQL_1, which returns the MAPPING_*
     * columns of a row whose BUSI_SYS_ID matches an integrated app. deleteAllStaffMapping clears
     * the whole table so that a new set can be added.
     */
    private static final String CREATE_TABLE_STAFF_MAPPING = "create table if not exists "
        + APP_STAFF_MAPPING_TABLE + "(STAFF_MAPPING_ID integer,BUSI_SYS_ID integer,STAFF_ID integer,"
        + "MAPPING_STAFF_ID mappingStaffId,MAPPING_STAFF_NAME text,MAPPING_JOB_ID integer,"
        + "MAPPING_JOB_NAME text,MAPPING_ROLE_ID integer, MAPPING_ROLE_NAME text, "
        + "MAPPING_USERNAME text)";

    /**
     * APK_MGR_LOG_ID autoincrements, so it is what db.insert returns in addApkMgrLog and what
     * updateApkMgrLogStatus matches. APP_ID is declared text here, while APP_INTEGR_APP and
     * MOBILE_APP declare their APP_ID as integer.
     */
    private static final String CREATE_TABLE_APK_MGR_LOG = "create table if not exists "
        + APP_APK_MGR_LOG_TABLE +"(APK_MGR_LOG_ID integer primary key autoincrement, APP_ID text, "
        + "PACKAGE_NAME text, APP_MGR_STATUS integer,OPT_TIME text, VERSION_CODE integer, "
        + "VERSION_NAME text)";
    
    private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists APP_UPLOAD_PHOTO" 
        + "(UPLOAD_PHOTO_ID integer primary key autoincrement, PHOTO_PATH text,BUILD_TIME text)";
    
    /**
     * One row per FLOW_COUNT_DATE is expected: addAppFlowCount inserts, updateAppFlowCount
     * overwrites the byte total for a date, and getAppFlowCount reads the first row for a date.
     * getAppFlowMonthCount compares the date text with > and <, so the format must sort lexically
     * in date order.
     */
    private static final String CREATE_TABLE_FLOW_COUNT = "create table if not exists " + APP_FLOW_COUNT
            + "(FLOW_COUNT_ID integer primary key autoincrement, FLOW_COUNT_BYTES integer,"
            + "FLOW_COUNT_DATE text)";
    
    private static final String CREATE_TABLE_INSPECT_RECORD_TRAIL = "create table if not exists "
        + INSPECT_RECORD_TRAIL + "(INSPECT_RECORD_ID integer primary key autoincrement,"
        + "LONGITUDE text, LATITUDE text,LINE_ID text,RES_TYPE_ID text,CHECK_TYPE_ID text,"
        + "RECORD_DATE text,DESC text,POINT_NAME text) ";
    
    /**
     * addMobileApp writes rows with APP_STATUS set to "0". getMobileAppList reads rows by status,
     * getMobileApp reads by MENU_ID, and updateMobileApp rewrites a row by APP_ID. CLASS_PATH and
     * DOWNLOAD_COUNT are not read back by any of them.
     */
    private static final String CREATE_TABLE_MOBILE_APP = "create table if not exists "
        + MOBILE_APP_TABLE + "(APP_ID integer, APP_NAME text,"
        + "APP_FILE_NAME text,APP_FILE_PATH text,VERSION_NAME text,APP_SIZE integer,"
        + "ICON_URL text,APP_URL text,DOWNLOAD_COUNT integer,APP_STATUS integer,"
        + "MENU_ID integer,CLASS_PATH text)";

    private static final String INSPECT_RECORD_TRAIL_QUERY_SQL_1 = "select INSPECT_RECORD_ID,LONGITUDE, "
        + "LATITUDE, RES_TYPE_ID, CHECK_TYPE_ID, DESC,  POINT_NAME,RECORD_DATE from INSPECT_RECORD_TRAIL "
        + "where LINE_ID=? order by RECORD_DATE asc  ";
    
    private static final String DROP_TABLE_MOBILE_APP = "drop table if exists MOBILE_APP";

    /**
     * The placeholders bind in the order LIMIT then OFFSET. getNoticeByPage passes limit first and
     * offset second to match, even though its own parameters are declared offset first.
     */
    private static final String NOTICE_QUERY_SQL_1 = "select notice_id, title, content, source, status,  "
        + "type, priority, notice_time,  object_id, object_name, object_type from app_notice "
        + "order by notice_time desc limit ? offset ? ";
    /**
     * Implicit inner join: a mapping row comes back only when some APP_INTEGR_APP row with the
     * given ACCESS_PACKAGE shares its BUSI_SYS_ID. If no integrated app carries that package, the
     * result is empty and getStaffMapping returns null.
     */
    private static final String STAFF_MAPPING_QUERY_SQL_1 = "select MAPPING_STAFF_ID, MAPPING_STAFF_NAME, "
        + "MAPPING_USERNAME, MAPPING_JOB_ID,MAPPING_JOB_NAME,  MAPPING_ROLE_ID,MAPPING_ROLE_NAME  "
        + "from APP_STAFF_MAPPING A, APP_INTEGR_APP B  where A.BUSI_SYS_ID = B.BUSI_SYS_ID "
        + "AND B.ACCESS_PACKAGE = ? ";
    
    /**
     * Three-table join: a shortcut yields a result only if APP_MENU has a row with the same
     * MENU_ID, STAFF_ID and JOB_ID, and that menu's MENU_CATALOG_ID exists in APP_MENU_CATALOG.
     * Results are ordered by catalog position first and then by menu position inside each catalog.
     */
    private static final String SHORTCUT_MENU_QUERY_SQL_1 = "SELECT G.MENU_CATALOG_ID, "
        + "G.CATALOG_NAME, G.CATALOG_ICON_URI, G.CATALOG_INDEX,  A.MENU_ID, A.MENU_NAME, A.MENU_ICON_URI, "
        + "A.MENU_TYPE, A.MENU_INDEX, A.STAFF_ID, A.JOB_ID  FROM APP_MENU A, APP_SHORTCUT C, "
        + "APP_MENU_CATALOG G  WHERE A.MENU_ID = C.MENU_ID AND A.STAFF_ID = C.STAFF_ID "
        + "AND A.JOB_ID = C.JOB_ID AND A.MENU_CATALOG_ID = G.MENU_CATALOG_ID  AND C.STAFF_ID = ? "
        + "AND C.JOB_ID = ? ORDER BY G.CATALOG_INDEX ASC, A.MENU_INDEX ASC ";
    
    /**
     * Same shortcut-to-menu join as above, limited to one catalog and without reading catalog
     * data. The placeholders bind in the order catalog id, staff id, job id.
     */
    private static final String SHORTCUT_QUERY_SQL_1 = "SELECT M.MENU_ID, M.MENU_NAME, M.MENU_ICON_URI, "
        + "M.MENU_INDEX  FROM APP_MENU M, APP_SHORTCUT C WHERE C.MENU_ID = M.MENU_ID "
        + "AND C.STAFF_ID = M.STAFF_ID AND C.JOB_ID = M.JOB_ID  AND M.MENU_CATALOG_ID = ? "
        + "AND C.STAFF_ID = ? AND C.JOB_ID = ? ";
    
    /**
     * Set only in the constructor, and true only when external storage was mounted at that moment.
     * It is never checked again, so getCacheParam uses or skips paramsCache for the whole life of
     * the instance.
     */
    private boolean cached = false;
    /**
     * Opened once in the constructor and shared by every method. It is protected so that
     * subclasses can run their own statements on the same handle.
     */
    protected SQLiteDatabase db = null;
    private Context mContext = null;
    /**
     * Stays null when cached is false. Each use in getCacheParam is guarded by cached, so the two
     * fields must always be set together.
     */
    private ParamsCache paramsCache = null;

    /**
     * The cache check runs first. The database is then opened and every table created before the
     * constructor returns, so any method can query any table right away. Because each statement
     * uses "if not exists", constructing the class again over the same file leaves existing rows
     * in place.
     */
    public BaseEBizDB(Context ctx) {
        mContext = ctx;
        // getExternalStorageState reports MEDIA_MOUNTED only when external storage is present with
        // read and write access; only in that case is the ParamsCache under CACHES_FOLDER built.
        boolean cachedStatus = Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED);
        if (cachedStatus) {
            this.cached = true;
            paramsCache = new ParamsCache(new File(BaseConstants.BaseFolder.CACHES_FOLDER), null, 100);
        }
        // MODE_PRIVATE keeps the file visible only to this app. The null factory means queries
        // return the platform's default cursors.
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(CREATE_TABLE_SHORTCUT);
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_MENU_CATALOG);
        db.execSQL(CREATE_TABLE_PARAM);
        db.execSQL(CREATE_TABLE_STAFF_PASSWORD);
        db.execSQL(CREATE_TABLE_NOTICE);
        db.execSQL(CREATE_TABLE_MENU_CONFIG);
        db.execSQL(CREATE_TABLE_INTEGR_APP);
        db.execSQL(CREATE_TABLE_STAFF_SIGNIN);
        db.execSQL(CREATE_TABLE_STAFF_MAPPING);
        db.execSQL(CREATE_TABLE_APK_MGR_LOG);
        db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
        db.execSQL(CREATE_TABLE_FLOW_COUNT);
        db.execSQL(CREATE_TABLE_INSPECT_RECORD_TRAIL);
        db.execSQL(CREATE_TABLE_MOBILE_APP);
    }

    /**
     * Turns clear text into the Base64 text of its DES cipher bytes. A null input returns null.
     * Any exception while building the key, getting the cipher or encrypting is caught, and the
     * clear text itself is returned, so a failure stores the input unchanged in place of cipher
     * text.
     */
    public static String encryptString(String clearText) {
        String newPassString = null;
        if (clearText == null) {
            newPassString = null;
        } else {
            try {
                // The key and cipher are rebuilt on every call. decryptString builds its key from
                // the same secret and the same algorithm name, so text encrypted here can be
                // decrypted there.
                DESKeySpec keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(keySpec);
                // "DES" with no mode or padding gets the provider's defaults. decryptString asks
                // for the same string, so on one device both methods use the same mode and
                // padding.
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] cleartext = clearText.getBytes("UTF-8");
                byte[] cipherText = cipher.doFinal(cleartext);
                // Base64 lets the raw cipher bytes fit in a TEXT column; decryptString undoes this
                // step before it decrypts.
                newPassString = Base64.encodeBytes(cipherText);
            } catch (Exception e) {
                newPassString = clearText;
            }
        }
        return newPassString;
    }

    /**
     * Undoes encryptString: it Base64-decodes the text, then decrypts it with the same DES key. A
     * null input returns null. On any failure, such as text that is not Base64 or was never
     * encrypted, the catch leaves decryptedString holding the input, so a value stored by
     * encryptString's fallback path comes back as it was.
     */
    public static String decryptString(String encryptedString) {
        String decryptedString = encryptedString;
        if (decryptedString == null) {
            decryptedString = null;
        } else {
            try {
                DESKeySpec keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(keySpec);

                byte[] encryptedWithoutB64 = Base64.decode(decryptedString);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] plainTextPwdBytes = (cipher.doFinal(encryptedWithoutB64));
                decryptedString = new String(plainTextPwdBytes);
            } catch (Exception e) {
            }
        }
        return decryptedString;
    }

    /**
     * Closes the shared handle. Nothing reopens db, so the instance cannot be used after this
     * call.
     */
    public void close() {
        db.close();
    }
    
    /**
     * 添加应用更新日志
     * @param apkMgrLog
     * @return
     */
    public boolean addApkMgrLog(AppApkMgrLog apkMgrLog) {
        // APK_MGR_LOG_ID is left out so that SQLite assigns it. db.insert returns that new id, or
        // -1 on failure, so "> 0" is true exactly when a row was written.
        Log.d(TAG, "Call addApkMgrLog(AppApkMgrLog apkMgrLog) method");
        ContentValues values = new ContentValues();
        values.put("APP_ID", apkMgrLog.getAppId());
        values.put("PACKAGE_NAME", apkMgrLog.getPackageName());
        values.put("APP_MGR_STATUS", apkMgrLog.getAppMgrStatus());
        values.put("OPT_TIME", apkMgrLog.getOptTime());
        values.put("VERSION_CODE", apkMgrLog.getVersionCode());
        values.put("VERSION_NAME", apkMgrLog.getVersionName());
        // The lock is this instance, the same one every other insert and update here takes, so
        // writes from several threads through one object run one at a time.
        synchronized (this) {
            boolean returnValue = // true表示插入成功
                db.insert(APP_APK_MGR_LOG_TABLE, null, values) > 0;
            return returnValue;
        }
    }
    
    /**
     * 添加应用流量统计
     * @param appFlowCount
     * @return
     */
    public boolean addAppFlowCount(AppFlowCount appFlowCount) {
        Log.d(TAG, "Call addAppFlowCount(AppFlowCount appFlowCount) method");
        ContentValues values = new ContentValues();
        // There is no check for an existing row with the same FLOW_COUNT_DATE. A caller that wants
        // one row per date can call getAppFlowCount first, insert here when it returns null, and
        // use updateAppFlowCount otherwise.
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        values.put("FLOW_COUNT_DATE", appFlowCount.getFlowCountDate());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
                db.insert(APP_FLOW_COUNT, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * 更新应用流量统计
     * @param appFlowCount
     */
    public void updateAppFlowCount(AppFlowCount appFlowCount) {
        // Replaces, rather than adds to, FLOW_COUNT_BYTES on every row whose date equals the
        // bean's date. String.valueOf turns a null date into the text "null". The number of rows
        // changed is not returned, so the caller cannot tell from this method whether a row for
        // the date existed.
        Log.d(TAG, "Call updateAppFlowCount(AppFlowCount appFlowCount) method");
        ContentValues values = new ContentValues();
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        synchronized (this) {
            db.update(APP_FLOW_COUNT, values, "FLOW_COUNT_DATE=?",
                new String[] { String.valueOf(appFlowCount.getFlowCountDate()) });
        }
    }
    
    /**
     * getAppFlowCount
     * @param date
     * @return
     */
    public Long getAppFlowCount(String date) {
        // Returns the byte total of the first row for the date, or null when no row has that date.
        // That null is how a caller can tell that an insert is needed rather than an update.
        Log.d(TAG, "Call getAppFlowCount(String date) method");
        Long appFlowCount = null;
        Cursor  c = db.query(APP_FLOW_COUNT, new String[]{"FLOW_COUNT_BYTES"}, 
                                        " FLOW_COUNT_DATE=?", new String[] { String.valueOf(date) },
                                        null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            appFlowCount = c.getLong(0);
        }
        c.close();
        return appFlowCount;
    }
    
    /**
     * getAppFlowMonthCount
     * @param startDate
     * @param endDate
     * @return
     */
    public Long  getAppFlowMonthCount(String startDate,String endDate) {
        // Both bounds are exclusive text comparisons, so rows dated exactly startDate or endDate
        // are left out of the sum. The aggregate always returns a single row even when nothing
        // matches, so moveToFirst succeeds and an empty range shows up as the NULL sum read
        // through getLong, not as a null return. Both arguments must be non-null, because
        // Android's query binding rejects null strings.
        Log.d(TAG, "Call getAppFlowCount(String date) method");
        Long  appFlowCountMonth = null;
        Cursor c = db.rawQuery("select sum(FLOW_COUNT_BYTES) FROM APP_FLOW_COUNT " +
        		             "WHERE FLOW_COUNT_DATE > ? AND FLOW_COUNT_DATE < ?", 
                                         new String[] { startDate, endDate });
        boolean flag = c.moveToFirst();
        if (flag) {
            appFlowCountMonth =c.getLong(0);
        }
        c.close();
        return appFlowCountMonth;
    }
    
    /**
     * 删除应用更新日志
     * 
     * @param appId
     * @return
     */
    public boolean deleteApkMgrLog(Long appId) {
        // Removes every log row for the app, whatever its version or status. appId is written into
        // the SQL text, so a null Long gives "APP_ID = null", which matches no row, and the method
        // returns false.
        boolean returnValue = false;
        int result = db.delete(APP_APK_MGR_LOG_TABLE, " APP_ID = " + appId, null);
        Log.d(TAG, "deleteApkMgrLog delete: (" + result + ") records");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }
    
    /**
     * 更新应用更新状态
     * 
     * @param apkMgrLogId
     * @param appMgrStatus
     * @return
     */
    public boolean updateApkMgrLogStatus(Long apkMgrLogId, Integer appMgrStatus) {
        // apkMgrLogId must be non-null because toString is called on it; it is the id produced by
        // the insert in addApkMgrLog. The method returns true when at least one row matched.
        ContentValues values = new ContentValues();
        values.put("APP_MGR_STATUS", appMgrStatus);
        synchronized (this) {
            int i = db.update(APP_APK_MGR_LOG_TABLE, values, " APK_MGR_LOG_ID = ?",
                new String[] { apkMgrLogId.toString() });
            return i > 0 ? true : false;
        }
    }
    
    /**
     * 根据appId,versionCode,apkMgrStatus查询APP更新日志
     * 
     * @param appId
     * @param versionCode
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(String appId, Integer versionCode, Integer apkMgrStatus) {
       // APP_ID is matched as a bound string, but VERSION_CODE and APP_MGR_STATUS are written into
       // the SQL text, so a null for either gives "= null", no row matches, and the method returns
       // null. Only the first matching row is read, and appId and versionCode in the result are
       // taken from the arguments, not from the cursor.
       Log.d(TAG, "Call getApkMgrLog(String apkMgrLogId) method");
       AppApkMgrLog item = null;
       Cursor c = db.query(APP_APK_MGR_LOG_TABLE,
           new String[] {"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", "APP_MGR_STATUS", 
           "OPT_TIME", "VERSION_CODE", "VERSION_NAME" }, 
           " APP_ID = ? AND VERSION_CODE=" + versionCode + " AND APP_MGR_STATUS="
                           + apkMgrStatus, new String[] { String.valueOf(appId) }, null, null, null);
       boolean flag = c.moveToFirst();
       if (flag) {
           Long vApkMgrLogId = c.getLong(0);
           String packageName = c.getString(2);
           Integer appMgrStatus = c.getInt(3);
           String optTime = c.getString(4);
           String versionName = c.getString(6);
           item = new AppApkMgrLog();
           item.setApkMgrLogId(vApkMgrLogId);
           item.setAppId(appId);
           item.setAppMgrStatus(appMgrStatus);
           item.setOptTime(optTime);
           item.setPackageName(packageName);
           item.setVersionCode(versionCode);
           item.setVersionName(versionName);
       }
       c.close();
       return item;
    }
    
    /**
     * 根据appId,versionName,apkMgrStatus查询APP更新日志
     * 
     * @param appId
     * @param versionName
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(String appId, String versionName, Integer apkMgrStatus) {
        // Same lookup keyed by VERSION_NAME instead of VERSION_CODE. Here the version code is read
        // from the row, while appId and versionName are copied from the arguments. A null
        // versionName is bound as the text "null".
        Log.d(TAG, "Call getApkMgrLog(String apkMgrLogId) method");
        AppApkMgrLog item = null;
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE,
            new String[] {"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", "APP_MGR_STATUS", 
            "OPT_TIME", "VERSION_CODE", "VERSION_NAME" }, 
            " APP_ID = ? AND VERSION_NAME=? AND APP_MGR_STATUS="
                            + apkMgrStatus, new String[] { String.valueOf(appId), String.valueOf(versionName) },
                            null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            Long vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            Integer versionCode = c.getInt(5);
            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(versionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }
    
    /**
     * 根据appId,versionName,versionCode,apkMgrStatus查询APP更新日志
     * 
     * @param appId
     * @param versionName
     * @param versionCode
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(String appId, String versionName, Integer versionCode, Integer apkMgrStatus) {
       // All four values must match. The version code put in the result is read from the row, and
       // it equals the versionCode argument whenever a row matched.
       Log.d(TAG, "Call getApkMgrLog(String apkMgrLogId) method");
       AppApkMgrLog item = null;
       Cursor c = db.query(APP_APK_MGR_LOG_TABLE,
           new String[] {"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", "APP_MGR_STATUS", 
           "OPT_TIME", "VERSION_CODE", "VERSION_NAME" }, 
           " APP_ID = ? AND VERSION_NAME=? AND VERSION_CODE=" + versionCode +
                            " AND APP_MGR_STATUS=" + apkMgrStatus,
                            new String[] { String.valueOf(appId), String.valueOf(versionName) },
                            null, null, null);
       boolean flag = c.moveToFirst();
       if (flag) {
           Long vApkMgrLogId = c.getLong(0);
           String packageName = c.getString(2);
           Integer appMgrStatus = c.getInt(3);
           String optTime = c.getString(4);
           Integer vVersionCode = c.getInt(5);
           item = new AppApkMgrLog();
           item.setApkMgrLogId(vApkMgrLogId);
           item.setAppId(appId);
           item.setAppMgrStatus(appMgrStatus);
           item.setOptTime(optTime);
           item.setPackageName(packageName);
           item.setVersionCode(vVersionCode);
           item.setVersionName(versionName);
       }
       c.close();
       return item;
   }

    /**
     * 添加快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @param menuId
     * @return
     */
    public boolean addShortcut(Long staffId, Long jobId, Long menuId) {
        // Inserts without checking for an existing row. SHORTCUT_ID is generated, so the boolean
        // only says whether a row was written, not which id it got. Calling hasShortcutMenuEx
        // first avoids a second row for the same staff, job and menu.
        ContentValues values = new ContentValues();
        values.put("STAFF_ID", staffId);
        values.put("JOB_ID", jobId);
        values.put("MENU_ID", menuId);
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_SHORTCUT_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * 添加人员关系
     * 
     * @param item
     * @return
     */
    public boolean addStaffMapping(AppStaffMapping item) {
        // BUSI_SYS_ID is the column that getStaffMapping joins on. A mapping whose BUSI_SYS_ID no
        // APP_INTEGR_APP row carries is stored, but that lookup never returns it.
        ContentValues values = new ContentValues();
        values.put("STAFF_MAPPING_ID", item.getStaffMappingId());
        values.put("BUSI_SYS_ID", item.getBusiSysId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("MAPPING_STAFF_ID", item.getMappingStaffId());
        values.put("MAPPING_STAFF_NAME", item.getMappingStaffName());
        values.put("MAPPING_JOB_ID", item.getMappingJobId());
        values.put("MAPPING_JOB_NAME", item.getMappingJobName());
        values.put("MAPPING_ROLE_ID", item.getMappingRoleId());
        values.put("MAPPING_ROLE_NAME", item.getMappingRoleName());
        values.put("MAPPING_USERNAME", item.getMappingUsername());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_STAFF_MAPPING_TABLE, null, values) > 0;
            return returnValue;
        }
    }
    
    /**
     * 查询单个用户关系信息
     * 
     * @param packageName
     * @return
     */
    public AppStaffMapping getStaffMapping(String packageName) {
        // Returns the first joined row for the package, or null when there is none. Only the
        // MAPPING_* fields are filled; STAFF_MAPPING_ID, BUSI_SYS_ID and STAFF_ID are left as the
        // new bean has them.
        Cursor c = db.rawQuery(STAFF_MAPPING_QUERY_SQL_1,
            new String[] { packageName });
        boolean flag = c.moveToFirst();
        AppStaffMapping item = null;
        if (flag) {
            Long mappingStaffId = c.getLong(0);
            String mappingStaffName = c.getString(1);
            String mappingUsername = c.getString(2);
            Long mappingJobId = c.getLong(3);
            String mappingJobName = c.getString(4);
            Long mappingRoleId = c.getLong(5);
            String mappingRoleName = c.getString(6);
            item = new AppStaffMapping();
            item.setMappingStaffId(mappingStaffId);
            item.setMappingStaffName(mappingStaffName);
            item.setMappingUsername(mappingUsername);
            item.setMappingJobId(mappingJobId);
            item.setMappingJobName(mappingJobName);
            item.setMappingRoleId(mappingRoleId);
            item.setMappingRoleName(mappingRoleName);
        }
        c.close();
        
        return item;
    }
    
    /**
     * 删除所有用户人员关系
     * 
     * @return
     */
    public boolean deleteAllStaffMapping() {
        // A null where clause deletes every row, and SQLite then reports how many it removed. A
        // false result means the table was already empty, not that the delete failed.
        boolean returnValue = false;
        int result = db.delete(APP_STAFF_MAPPING_TABLE, null, null);
        Log.d(TAG, "deleteAllStaffMapping删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除快捷菜单
     * 
     * @param shortcutId
     * @return
     */
    public boolean deleteShortcut(Long shortcutId) {
        // shortcutId is a SHORTCUT_ID such as getShortcut returns. The method returns true when
        // that row existed and has been removed.
        boolean returnValue = false;
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "SHORTCUT_ID=" + shortcutId, null);
        if (rowsAffected > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 根据staffId,jobId删除快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public boolean deleteShortcut(Long staffId, Long jobId) {
        // Removes every shortcut of one staff and job pair at once and returns false when the pair
        // had none. Null for either value puts "= null" into the SQL text, which matches nothing.
        boolean returnValue = false;
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId
            + " AND JOB_ID=" + jobId, null);
        if (rowsAffected > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 根据menuId,staffId,jobId删除快捷菜单
     * 
     * @param menuId
     * @param staffId
     * @param jobId
     * @return
     */
    public boolean deleteShortcut(Long menuId, Long staffId, Long jobId) {
        // Here the arguments run menuId, staffId, jobId, while addShortcut and hasShortcutMenuEx
        // take staffId, jobId, menuId; swapping them targets a different triple. All duplicate
        // rows of the triple are removed together.
        boolean returnValue = false;
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId
            + " AND JOB_ID=" + jobId + " AND MENU_ID=" + menuId, null);
        if (rowsAffected > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 是否存在快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @param menuId
     * @return
     */
    public boolean hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) {
        // Any null argument returns false without running a query. Otherwise the method only
        // checks whether a first row exists, so duplicate rows still give true.
        boolean returnValue = false;
        if (staffId != null && jobId != null && menuId != null) {
            Log.d(TAG, "Call hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) method");
            Cursor c = db.query(APP_SHORTCUT_TABLE, new String[] { "MENU_ID" },
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId + " AND MENU_ID = " + menuId,
                null, null, null, null);
            returnValue = c.moveToFirst();
            c.close();
        }
        return returnValue;
    }

    /**
     * 根据staffId,jobId查询快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<ShortcutMenuEx> getShortcutMenuEx(Long staffId, Long jobId) {
        // A null staffId or jobId returns the immutable Collections.emptyList() without querying;
        // otherwise the result is a new, modifiable ArrayList, which is empty when nothing
        // matches. Columns 9 and 10 of the query are not read. Staff and job on each item come
        // from the arguments, and the join condition makes them equal to the stored values.
        List<ShortcutMenuEx> resultList = null;
        if (staffId != null && jobId != null) {
            Log.d(TAG, "Call getShortcutMenuEx(Long staffId, Long jobId) method");
           Cursor c = db.rawQuery(SHORTCUT_MENU_QUERY_SQL_1, new String[] {
               staffId.toString(), jobId.toString() });
            // getCount drives the loop, so the result of moveToFirst does not need checking: with
            // zero rows the body never runs, and with n rows moveToNext steps through them one by
            // one.
            c.moveToFirst();
            int count = c.getCount();
            resultList = new ArrayList<ShortcutMenuEx>(count);
            for (int i = 0; i < count; i++) {
                Long menuCatalogId = c.getLong(0);
                String catalogName = c.getString(1);
                String catalogIconUri = c.getString(2);
                Integer catalogIndex = c.getInt(3);
                Long menuId = c.getLong(4);
                String menuName = c.getString(5);
                String menuIconUri = c.getString(6);
                Integer menuType = c.getInt(7);
                Integer menuIndex = c.getInt(8);
                ShortcutMenuEx item = new ShortcutMenuEx();
                item.setMenuCatalogId(menuCatalogId);
                item.setCatalogName(catalogName);
                item.setCatalogIconUri(catalogIconUri);
                item.setCatalogIndex(catalogIndex);
                item.setMenuId(menuId);
                item.setMenuName(menuName);
                item.setMenuIconUri(menuIconUri);
                item.setMenuType(menuType);
                item.setMenuIndex(menuIndex);
                item.setJobId(jobId);
                item.setStaffId(staffId);
                resultList.add(item);
                c.moveToNext();
            }
            c.close();
        } else {
            resultList = Collections.emptyList();
        }
        return resultList;
    }

    /**
     * 查询启动菜单
     * 
     * @param menuCatalogId
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) {
        // All three arguments must be non-null because toString is called on each; unlike
        // getShortcutMenuEx there is no null guard. MENU_TYPE is not selected, so menuType is
        // never set on the returned menus.
        Log.d(TAG, "Call getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) method");
        Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL_1, new String[] { 
            menuCatalogId.toString(),
            staffId.toString(), jobId.toString() });
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuIndex = c.getInt(3);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuIconUri(menuIconUri);
            item.setMenuIndex(menuIndex);
            item.setMenuCatalogId(menuCatalogId);
            item.setJobId(jobId);
            item.setStaffId(staffId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 根据staffId,jobId查询快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppShortcut> getShortcut(Long staffId, Long jobId) {
        // The literal column "0 AS SHORTCUT_INDEX" makes every shortcutIndex 0. Order comes from
        // SHORTCUT_ID, which follows insertion order. Staff and job are written into the SQL text,
        // so a null for either matches nothing and gives an empty list.
        Log.d(TAG, "Call getShortcut(Long staffId, Long jobId) method");
        Cursor c = db.query(APP_SHORTCUT_TABLE, new String[] { "SHORTCUT_ID",
            "MENU_ID", "0 AS SHORTCUT_INDEX" }, " STAFF_ID=" + staffId
            + " AND JOB_ID=" + jobId, null, null, null, "SHORTCUT_ID");
        c.moveToFirst();
        int count = c.getCount();
        List<AppShortcut> resultList = new ArrayList<AppShortcut>(count);
        for (int i = 0; i < count; i++) {
            Long shortcutId = c.getLong(0);
            Long menuId = c.getLong(1);
            Integer shortcutIndex = c.getInt(2);
            AppShortcut item = new AppShortcut();
            item.setShortcutId(shortcutId);
            item.setMenuId(menuId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            item.setShortcutIndex(shortcutIndex);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 添加系统字典表
     * 
     * @param gcode
     * @param mcode
     * @param mname
     * @return
     */
    public boolean addParam(String gcode, int mcode, String mname) {
        // The column names are lower case here and upper case in the CREATE statement; SQLite
        // treats column names without regard to case, so they reach the same columns. PARAM_ID is
        // not set by this insert.
        ContentValues values = new ContentValues();
        values.put("gcode", gcode);
        values.put("mcode", mcode);
        values.put("mname", mname);
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_PARAM_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * 查询系统字典表
     * 
     * @param gcode
     * @param mcode
     * @return
     */
    public String getParam(String gcode, Integer mcode) {
        // If StringUtils.isBlank reports gcode as blank, or mcode is null, the method returns null
        // without a query. GCODE is bound and MCODE is written into the SQL text: getParam(g, 3)
        // runs "GCODE = ? AND MCODE = 3" with g bound. It returns MNAME of the first matching row,
        // or null.
        String item = null;
        if (!StringUtils.isBlank(gcode) && mcode != null) {
            Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" },
                " GCODE = ? AND MCODE = " + mcode, new String[] { gcode },
                null, null, null);
            boolean flag = c.moveToFirst();
            if (flag) {
                item = c.getString(0);
            }
            c.close();
        }
        return item;
    }

    /**
     * 从缓存中查询系统字典表
     * 
     * @param gcode
     * @param mcode
     * @return
     */
    public String getCacheParam(String gcode, Integer mcode) {
        // Read-through cache keyed by gcode + "#" + mcode, so gcode X with mcode 2 uses the key
        // "X#2". A cache hit skips the database. A miss queries as getParam does and stores only a
        // non-null result, so a missing code is queried again on every call. Nothing in this class
        // removes cache entries, so after deleteAllParam or updateParam the cache can still return
        // the old name.
        String item = null;
        if (!StringUtils.isBlank(gcode) && mcode != null) {
            if (this.cached) {
                item = paramsCache.get(gcode + "#" + mcode);
            }
            if (item == null) {
                Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" },
                    " GCODE = ? AND MCODE = " + mcode,
                    new String[] { gcode }, null, null, null);
                boolean flag = c.moveToFirst();
                if (flag) {
                    item = c.getString(0);
                }
                c.close();
                if (item != null && this.cached) {
                    paramsCache.put(gcode + "#" + mcode, item);
                }
            }
        }
        return item;
    }

    /**
     * getMcode is unboxed through intValue, so a null mcode throws NullPointerException before any
     * insert takes place.
     */
    public boolean addParam(AppParam param) {
        return this.addParam(param.getGcode(), param.getMcode().intValue(),
            param.getMname());
    }

    /**
     * Inserts one row per element, each under its own lock and with no surrounding transaction, so
     * an exception partway through leaves the earlier rows written. A null or empty list does
     * nothing, and the results of the single inserts are discarded.
     */
    public void addParam(List<AppParam> paramList) {
        if (paramList != null && paramList.size() != 0) {
            for (int i = 0; i < paramList.size(); i++) {
                this.addParam(paramList.get(i));
            }
        }
    }

    /**
     * The map must hold all three keys, gcode, mcode and mname, because toString is called on each
     * value; a missing key throws NullPointerException. mcode is stored from its string form,
     * which the column's INTEGER affinity turns back into a number when the text is numeric.
     */
    public void updateParam(int paramId, HashMap<?, ?> paramHash) {
        ContentValues values = new ContentValues();
        values.put("gcode", paramHash.get("gcode").toString());
        values.put("mcode", paramHash.get("mcode").toString());
        values.put("mname", paramHash.get("mname").toString());
        synchronized (this) {
            db.update(APP_PARAM_TABLE, values, "param_id=" + paramId, null);
        }
    }

    /**
     * Returns true only when exactly one row was removed. If two rows shared the param_id, both
     * are still deleted, but the method reports false.
     */
    public boolean deleteParam(int paramId) {
        boolean returnValue = false;
        if (db.delete(APP_PARAM_TABLE, "param_id=" + paramId, null) == 1) {
            returnValue = true; // true表示删除成功
        }
        return returnValue;
    }

    /**
     * Clears every dictionary row in the database. The ParamsCache used by getCacheParam is not
     * touched.
     */
    public boolean deleteAllParam() {
        boolean returnValue = false;
        int result = db.delete(APP_PARAM_TABLE, null, null);
        Log.d(TAG, "deleteAllParam删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * 添加 菜单
     * 
     * @param item
     * @return
     */
    public boolean addMenu(AppMenu item) {
        // Each menu row stores its owning STAFF_ID and JOB_ID. The shortcut queries join on
        // MENU_ID, STAFF_ID and JOB_ID together, so a menu stored for another staff or job does
        // not appear among this pair's shortcuts.
        ContentValues values = new ContentValues();
        values.put("MENU_ID", item.getMenuId());
        values.put("MENU_NAME", item.getMenuName());
        values.put("MENU_TYPE", item.getMenuType());
        values.put("MENU_INDEX", item.getMenuIndex());
        values.put("MENU_ICON_URI", item.getMenuIconUri());
        values.put("MENU_CATALOG_ID", item.getMenuCatalogId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("JOB_ID", item.getJobId());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
                db.insert(APP_MENU_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * Deletes every row with that MENU_ID across all staff and jobs, but returns true only when
     * exactly one row was removed.
     */
    public boolean deleteMenu(Long menuId) {
        boolean returnValue = false;
        if (db.delete(APP_MENU_TABLE, "MENU_ID=" + menuId, null) == 1) {
            returnValue = true; // true表示删除成功
        }
        return returnValue;
    }
    
    /**
     * deleteAllMenu.
     * 
     * @return
     */
    public boolean deleteAllMenu() {
        // Shortcut rows in APP_SHORTCUT are left as they are. Until menus are added again, the
        // shortcut queries have nothing to join to and return empty results.
        Log.d(TAG, "删除所有菜单");
        boolean returnValue = false;
        int result = db.delete(APP_MENU_TABLE, null, null);
        Log.d(TAG, "deleteAllMenu删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * 查询key菜单结果
     * 
     * @param catalogId
     * @return
     */
    public List<AppMenu> getMenu(Long catalogId) {
        // Unlike the other getMenu overloads, this one reads STAFF_ID and JOB_ID from each row. It
        // therefore returns the menus of every staff and job that share the catalog id, ordered by
        // MENU_INDEX.
        Log.d(TAG, "Call getMenu(Long catalogId) method");
        Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID",
            "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
            "MENU_CATALOG_ID", "STAFF_ID", "JOB_ID" }, " MENU_CATALOG_ID="
            + catalogId, null, null, null, "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuType = c.getInt(3);
            Integer menuIndex = c.getInt(4);
            Long menuCatalogId = c.getLong(5);
            Long staffId = c.getLong(6);
            Long jobId = c.getLong(7);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }
    
    /**
     * 查询key菜单结果
     * 
     * @param menuCatalogId
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getMenu(Long menuCatalogId, Long staffId, Long jobId) {
        // Filters by staff, job and catalog; staffId and jobId on the results are the arguments. A
        // null for any of the three puts "= null" into the SQL text and gives an empty list.
        Log.d(TAG, "Call getMenu(Long menuCatalogId, Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID",
            "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
            "MENU_CATALOG_ID" }, " STAFF_ID="
            + staffId + " AND JOB_ID=" + jobId + " AND MENU_CATALOG_ID=" + menuCatalogId, 
            null, null, null, "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long vMenuId = c.getLong(0);
            String vMenuName = c.getString(1);
            String vMenuIconUri = c.getString(2);
            Integer vMenuType = c.getInt(3);
            Integer vMenuIndex = c.getInt(4);
            Long vMenuCatalogId = c.getLong(5);
            AppMenu item = new AppMenu();
            item.setMenuId(vMenuId);
            item.setMenuName(vMenuName);
            item.setMenuType(vMenuType);
            item.setMenuIndex(vMenuIndex);
            item.setMenuIconUri(vMenuIconUri);
            item.setMenuCatalogId(vMenuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 查询 staffId and jobId菜单结果
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getMenu(Long staffId, Long jobId) {
        // Returns every menu of the staff and job across all catalogs, sorted only by MENU_INDEX,
        // so menus from different catalogs are interleaved. For example, catalog A index 1,
        // catalog B index 1 and catalog A index 2 come back in the order 1, 1, 2.
        Log.d(TAG, "Call getMenu(Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_TABLE,
            new String[] { "MENU_ID", "MENU_NAME", "MENU_ICON_URI",
                "MENU_TYPE", "MENU_INDEX", "MENU_CATALOG_ID" },
            " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, 
            null, null, null, "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuType = c.getInt(3);
            Integer menuIndex = c.getInt(4);
            Long menuCatalogId = c.getLong(5);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 添加 菜单分类
     * 
     * @param catalog
     * @return
     */
    public boolean addMenuCatalog(AppMenuCatalog catalog) {
        // No duplicate check is made. getMenuCatalog returns every stored row for the staff and
        // job, so adding the same catalog twice makes it appear twice.
        ContentValues values = new ContentValues();
        values.put("MENU_CATALOG_ID", catalog.getMenuCatalogId());
        values.put("CATALOG_NAME", catalog.getCatalogName());
        values.put("CATALOG_INDEX", catalog.getCatalogIndex());
        values.put("CATALOG_ICON_URI", catalog.getCatalogIconUri());
        values.put("STAFF_ID", catalog.getStaffId());
        values.put("JOB_ID", catalog.getJobId());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_MENU_CATALOG_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * 
     * @param menuCatalogId
     * @return
     */
    public boolean deleteMenuCatalog(Long menuCatalogId) {
        // Like deleteMenu, this returns true only when exactly one row was removed. Menus that
        // point at the catalog stay in APP_MENU.
        boolean returnValue = false;
        if (db.delete(APP_MENU_CATALOG_TABLE, "MENU_CATALOG_ID="
            + menuCatalogId, null) == 1) {
            returnValue = true; // true表示删除成功
        }
        return returnValue;
    }
    
    /**
     * deleteAllMenuCatalog.
     * 
     * @return
     */
    public boolean deleteAllMenuCatalog() {
        // Once the catalogs are gone, SHORTCUT_MENU_QUERY_SQL_1 has no catalog to join, so
        // getShortcutMenuEx returns an empty list even while menus and shortcuts remain.
        Log.d(TAG, "删除所有菜单分类");
        boolean returnValue = false;
        int result = db.delete(APP_MENU_CATALOG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuCatalog删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 根据staffId,jobId
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenuCatalog> getMenuCatalog(Long staffId, Long jobId) {
        // Sorted by CATALOG_INDEX. It pairs with getMenu(menuCatalogId, staffId, jobId), which
        // takes the same staff and job plus a catalog id from this list.
        Log.d(TAG, "Call getMenuCatalog(Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_CATALOG_TABLE, new String[] {
            "MENU_CATALOG_ID", "CATALOG_NAME", "CATALOG_INDEX",
            "CATALOG_ICON_URI" }, " STAFF_ID=" + staffId + " AND JOB_ID="
            + jobId, null, null, null, "CATALOG_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenuCatalog> resultList = new ArrayList<AppMenuCatalog>(count);
        for (int i = 0; i < count; i++) {
            Long menuCatalogId = c.getLong(0);
            String catalogName = c.getString(1);
            Integer catalogIndex = c.getInt(2);
            String catalogIconUri = c.getString(3);
            AppMenuCatalog item = new AppMenuCatalog();
            item.setMenuCatalogId(menuCatalogId);
            item.setCatalogName(catalogName);
            item.setCatalogIndex(catalogIndex);
            item.setCatalogIconUri(catalogIconUri);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 用户名相关密码的操作
     * 
     * @param username
     * @return
     */
    public String getPassword(String username) {
        // Reads the first ENCRYPTED_PASSWORD stored for the name and decrypts it. When there is no
        // row, decryptString receives null and the method returns null. A null username is bound
        // as the text "null".
        String encryptedPasswd = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, 
            new String[] { "ENCRYPTED_PASSWORD" },
             " USERNAME = ? ", new String[] { String.valueOf(username) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            encryptedPasswd = c.getString(0);
        }
        c.close();
        String decryptedStr = decryptString(encryptedPasswd);
        return decryptedStr;
    }

    /**
     * Serves as an existence test: it returns the stored name when a row exists and null
     * otherwise.
     */
    public String getUsername(String username) {
        String tUsername = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, 
            new String[] { "USERNAME" },
            " USERNAME=? ", new String[] { String.valueOf(username) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            tUsername = c.getString(0);
        }
        c.close();
        return tUsername;
    }

    /**
     * Always inserts, so a name that already has a row gets a second one, and getPassword then
     * reads whichever row comes first. addOrUpdatePassword checks for the name before calling
     * this.
     */
    public boolean addPassword(String username, String password) {
        String encryptedStr = encryptString(password);
        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_STAFF_PASSWORD_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * Encrypts the new password and overwrites ENCRYPTED_PASSWORD on every row with that name.
     * When no row exists, nothing changes and nothing is reported.
     */
    public void updatePassword(String username, String password) {
        String encryptedStr = encryptString(password);
        ContentValues values = new ContentValues();
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        synchronized (this) {
            db.update(APP_STAFF_PASSWORD_TABLE, values, " USERNAME = ? ",
                new String[] { String.valueOf(username) });
        }
    }

    /**
     * Updates when getUsername finds a stored name that StringUtils.isNotBlank accepts and inserts
     * otherwise, which keeps one row per name as long as callers save passwords through this path.
     */
    public void addOrUpdatePassword(String username, String password) {
        String tUsername = getUsername(username);
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password);
        } else {
            addPassword(username, password);
        }
    }

    /**
     * Runs the same check-then-write steps as addOrUpdatePassword: update when the name is stored,
     * insert when it is not.
     */
    public void keepPassword(String username, String password) {
        String tUsername = getUsername(username);
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password);
        } else {
            addPassword(username, password);
        }
    }

    /**
     * 添加 通知
     * 
     * @param notice
     * @return
     */
    public boolean addNotice(AppNotice notice) {
        // Every notice is inserted as a new row, with no check against NOTICE_ID. NOTICE_TIME is
        // stored exactly as the bean gives it, and later sorting depends on its format.
        ContentValues values = new ContentValues();
        values.put("NOTICE_ID", notice.getNoticeId());
        values.put("TITLE", notice.getTitle());
        values.put("CONTENT", notice.getContent());
        values.put("SOURCE", notice.getSource());
        values.put("STATUS", notice.getStatus());
        values.put("PRIORITY", notice.getPriority());
        values.put("TYPE", notice.getType());
        values.put("NOTICE_TIME", notice.getNoticeTime());
        values.put("OBJECT_ID", notice.getObjectId());
        values.put("OBJECT_NAME", notice.getObjectName());
        values.put("OBJECT_TYPE", notice.getObjectType());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_NOTICE_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * noticeList must be non-null because size() is called on it. Each notice is inserted in list
     * order under its own lock, and the results are not collected.
     */
    public void addNotice(List<AppNotice> noticeList) {

        for (int i = 0; i < noticeList.size(); i++) {
            addNotice(noticeList.get(i));
        }

    }

    /**
     * getLatestNoticeTime.
     * 获取最近一次的通知的时间
     * 
     * @return String
     */
    public String getLatestNoticeTime() {
        // Sorts all notices by NOTICE_TIME text in descending order and takes the first value. It
        // returns null when there are no notices.
        Log.d(TAG, "Call getLatestNoticeTime()");
        Cursor c = db.query(APP_NOTICE_TABLE,
                new String[] {"NOTICE_TIME" }, null, null, null, null, "NOTICE_TIME DESC");
        boolean b = c.moveToFirst();
        String noticeTime = null;
        if (b) {
            noticeTime = c.getString(0);
        }
        c.close();
        return noticeTime;
    }
    
    /**
     * getLatestNoticeTimestamp.
     * 查询最近一次通知的时间，但始终返回 -1
     * 
     * @return long
     */
    public long getLatestNoticeTimestamp() {
        Log.d(TAG, "Call getLatestNoticeTimestamp()");
        this.getLatestNoticeTime();
        return -1L;
    }

    /**
     * 分页查询 通知
     * @param offset
     * @param limit
     * @return
     */
    public List<AppNotice> getNoticeByPage(int offset, int limit) {
        // offset is the number of rows to skip and limit is the page size, so page n of size s is
        // getNoticeByPage(n*s, s). With s = 20, the third page (n = 2) is offset 40, limit 20,
        // which gives rows 41 to 60 in newest-first order. An offset past the end gives an empty
        // list.
        Log.d(TAG, "Call getNoticeByPage(int offset, int limit)");
        Cursor c = db.rawQuery(NOTICE_QUERY_SQL_1,
            new String[] {String.valueOf(limit), String.valueOf(offset) });
        c.moveToFirst();
        int count = c.getCount();
        List<AppNotice> resultList = new ArrayList<AppNotice>(count);
        for (int i = 0; i < count; i++) {
            Long noticeId = c.getLong(0);
            String title = c.getString(1);
            String content = c.getString(2);
            String source = c.getString(3);
            Integer status = c.getInt(4);
            Integer type = c.getInt(5);
            Integer priority = c.getInt(6);
            String noticeTime = c.getString(7);
            Long objectId = c.getLong(8);
            String objectName = c.getString(9);
            Integer objectType = c.getInt(10);
            AppNotice item = new AppNotice();
            item.setNoticeId(noticeId);
            item.setTitle(title);
            item.setContent(content);
            item.setSource(source);
            item.setStatus(status);
            item.setType(type);
            item.setPriority(priority);
            item.setNoticeTime(noticeTime);
            item.setObjectId(objectId);
            item.setObjectName(objectName);
            item.setObjectType(objectType);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * delete notice.
     * 
     * @param noticeId
     * @return
     */
    public boolean deleteNotice(Long noticeId) {
        boolean returnValue = false;
        // Returns true only when exactly one row with that NOTICE_ID was removed. A null id gives
        // "NOTICE_ID = null", which matches nothing.
        if (db.delete(APP_NOTICE_TABLE, "NOTICE_ID = " + noticeId, null) == 1) {
            returnValue = true; // true表示删除成功
        }
        return returnValue;
    }

    /**
     * 添加 menuConfig.
     * 
     * @param config
     * @return
     */
    public boolean addMenuConfig(AppMenuConfig config) {
        // Nothing stops a second row with the same MENU_CONFIG_ID or a second IS_MAIN row for the
        // same menu; updateMenuConfig later changes every row that shares the id.
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("CONFIG_CODE", config.getConfigCode());
        values.put("IS_MAIN", config.getIsMain());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_MENU_CONFIG_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * The update matches on the same MENU_CONFIG_ID it writes, so the id itself cannot be changed
     * this way. A null id gives "MENU_CONFIG_ID = null" and updates nothing.
     */
    public void updateMenuConfig(AppMenuConfig config) {
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("IS_MAIN", config.getIsMain());
        values.put("CONFIG_CODE", config.getConfigCode());
        synchronized (this) {
            db.update(APP_MENU_CONFIG_TABLE, values,
                " MENU_CONFIG_ID = " + config.getMenuConfigId(), null);
        }
    }

    public boolean deleteMenuConfig(Long menuConfigId) {
        boolean returnValue = false;
        if (db.delete(APP_MENU_CONFIG_TABLE, "MENU_CONFIG_ID = "
            + menuConfigId, null) == 1) {
            returnValue = true; // true表示删除成功
        }
        return returnValue;
    }

    /**
     * 根据menuId查询主menuConfig。
     * 
     * @param menuId
     * @return
     */
    public AppMenuConfig getMainMenuConfigById(Long menuId) {
        // menuId is written into the SQL text. The method returns null when the menu has no row
        // with IS_MAIN = 1 and otherwise fills every field from that row.
        Log.d(TAG, "Call getMainMenuConfigById(Long menuId) method");
        AppMenuConfig config = null;
        String[] cols = { "MENU_CONFIG_ID", "MENU_ID", "MENU_TYPE",
            "IS_MAIN", "MENU_URI", "CONFIG_CODE", "MENU_PARAM" };
        Cursor c = db.query(APP_MENU_CONFIG_TABLE, cols, "MENU_ID = "
            + menuId + " AND IS_MAIN = 1 ", null, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            config = new AppMenuConfig();
            Long vMenuConfigId = c.getLong(0);
            Long vMenuId = c.getLong(1);
            Integer vMenuType = c.getInt(2);
            Integer vIsMain = c.getInt(3);
            String vMenuUri = c.getString(4);
            String vConfigCode = c.getString(5);
            String vMenuParam = c.getString(6);
            config.setMenuConfigId(vMenuConfigId);
            config.setMenuId(vMenuId);
            config.setMenuType(vMenuType);
            config.setIsMain(vIsMain);
            config.setMenuUri(vMenuUri);
            config.setConfigCode(vConfigCode);
            config.setMenuParam(vMenuParam);
        }
        c.close();
        return config;
    }
    
    /**
     * deleteAllMenuConfig.
     * 
     * @return
     */
    public boolean deleteAllMenuConfig() {
        boolean returnValue = false;
        int result = db.delete(APP_MENU_CONFIG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuConfig删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * getIntegrApp 根据包名AccessPackage查询.
     * 
     * @param packageName
     * @return
     */
    public AppIntegrApp getIntegrApp(String packageName) {
        // Reads ACCESS_PACKAGE back as well. The Long overload and getLatestIntegrApp leave
        // accessPackage unset on the beans they return.
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        AppIntegrApp item = null;
        String[] cols = { "APP_ID", "APP_NAME", "VERSION_CODE",
            "VERSION_NAME", "DOWNLOAD_URL", "BUSI_SYS_ID", "ACCESS_PACKAGE"};
        Cursor c = db.query(APP_INTEGR_APP_TABLE, cols,
             " ACCESS_PACKAGE=? ", new String[] { String.valueOf(packageName) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
            item.setAccessPackage(c.getString(6));
        }
        c.close();
        return item;
    }

    /**
     * getIntegrApp.
     * 获取集成应用基本信息
     * 
     * @param appId
     * @return
     */
    public AppIntegrApp getIntegrApp(Long appId) {
        // appId is written into the SQL text, so a null id matches nothing and the method returns
        // null. Only the first matching row is read.
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        AppIntegrApp item = null;
        String[] cols = { "APP_ID", "APP_NAME", "VERSION_CODE",
            "VERSION_NAME", "DOWNLOAD_URL", "BUSI_SYS_ID"};
        Cursor c = db.query(APP_INTEGR_APP_TABLE, cols,
             " APP_ID=" + appId, null, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * 获取集成应用信息（最新一个）
     * 
     * @return
     */
    public AppIntegrApp getLatestIntegrApp() {
        // "Latest" means the row with the highest APP_ID under "APP_ID desc", not the most
        // recently inserted row.
        Log.d(TAG, "Call getLatestIntegrApp() method");
        AppIntegrApp item = null;
       Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] {"APP_ID", "APP_NAME",
           "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL", "BUSI_SYS_ID" }, null, null,
           null, null, "APP_ID desc");
        boolean flag = c.moveToFirst();
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * 添加集成应用信息
     * 
     * @param item
     * @return
     */
    public boolean addIntegrApp(AppIntegrApp item) {
        // No duplicate check is made on APP_ID or ACCESS_PACKAGE. The getIntegrApp overloads read
        // only the first matching row, so replacing an app means deleting its old row first.
        ContentValues values = new ContentValues();
        values.put("APP_ID", item.getAppId());
        values.put("APP_NAME", item.getAppName());
        values.put("VERSION_CODE", item.getVersionCode());
        values.put("VERSION_NAME", item.getVersionName());
        values.put("DOWNLOAD_URL", item.getDownloadUrl());
        values.put("BUSI_SYS_ID", item.getBusiSysId());
        values.put("ACCESS_PACKAGE", item.getAccessPackage());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(APP_INTEGR_APP_TABLE, null, values) > 0;
            return returnValue;
        }
    }

    /**
     * 删除集成应用信息
     * 
     * @param appId
     * @return
     */
    public boolean deleteIntegrApp(Long appId) {
        // Removes every row with that APP_ID. Staff mappings that relied on its BUSI_SYS_ID stay
        // stored but no longer resolve through getStaffMapping.
        boolean returnValue = false;
        int result = db.delete(APP_INTEGR_APP_TABLE, " APP_ID = " + appId, null);
        Log.d(TAG, "deleteIntegrApp delete: (" + result + ") records");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;

    }

    /**
     * deleteAllIntegrApp.
     * 
     * @return
     */
    public boolean deleteAllIntegrApp() {
        // Staff mappings are not touched. They stop resolving through getStaffMapping until
        // integrated apps with matching BUSI_SYS_ID and package are added again.
        boolean returnValue = false;
        int result = db.delete(APP_INTEGR_APP_TABLE, null, null);
        Log.d(TAG, "集成应用列表删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }
    
    /**
     * addMobileApp.
     * 存储应用列表记录
     * @param mobileApp
     * @return
     */
    public boolean addMobileApp(MobileApp mobileApp) {
        // APP_STATUS is set to "0" whatever the bean holds, and APP_URL and APP_FILE_PATH both
        // receive getAppFilePath. CLASS_PATH is not written.
        Log.d(TAG, "添加应用列表记录到sqlite");
        ContentValues values = new ContentValues();
        values.put("APP_ID", mobileApp.getAppId());
        values.put("APP_NAME", mobileApp.getAppName());
        values.put("APP_FILE_NAME", mobileApp.getAppFileName());
        values.put("VERSION_NAME", mobileApp.getVersionName());
        values.put("APP_SIZE", mobileApp.getAppSize());
        values.put("ICON_URL", mobileApp.getIconUrl());
        values.put("APP_URL", mobileApp.getAppFilePath());
        values.put("DOWNLOAD_COUNT", mobileApp.getDownloadCount());
        values.put("APP_STATUS", "0");
        values.put("MENU_ID", mobileApp.getMenuId());
        values.put("APP_FILE_PATH", mobileApp.getAppFilePath());
        synchronized (this) {
            boolean returnValue = // true表示插入成功
            db.insert(MOBILE_APP_TABLE, null, values) > 0;
            return returnValue;
        }
   }

    /**
     * getMobileAppList.
     * 获取应用列表信息
     * @param appStatus
     * @return
     */
    public List<MobileApp> getMobileAppList(String appStatus) {
        // Returns the rows whose APP_STATUS equals appStatus, sorted by APP_NAME. The list is new
        // and empty, never null, when nothing matches. A null appStatus is bound as the text
        // "null".
        Log.d(TAG, "Call getMobileApp(Long appId) method");
        Cursor c = db.query(MOBILE_APP_TABLE, new String[] {"APP_NAME",
           "APP_FILE_NAME","VERSION_NAME", "APP_SIZE", "ICON_URL", "APP_URL", 
            "MENU_ID", "APP_ID", "APP_FILE_PATH"}, " APP_STATUS=?",
            new String[] { String.valueOf(appStatus) },
           null, null, "APP_NAME");
        c.moveToFirst();
        int count = c.getCount();
        List<MobileApp> list = new ArrayList<MobileApp>();
       for (int i = 0; i < count; i++) {
           String appName = c.getString(0);
           String appFileName = c.getString(1);
           String versionName = c.getString(2);
           Long appSize = c.getLong(3);
           String iconUrl = c.getString(4);
           String appUrl = c.getString(5);
           Long menuId = c.getLong(6);
           Long appId = c.getLong(7);
           String appFilePath = c.getString(8);
           MobileApp mobileApp = new MobileApp();
           mobileApp.setAppId(appId);
           mobileApp.setAppName(appName);
           mobileApp.setAppFileName(appFileName);
           mobileApp.setVersionName(versionName);
           mobileApp.setAppSize(appSize);
           mobileApp.setIconUrl(iconUrl);
           mobileApp.setAppFilePath(appUrl);
           mobileApp.setMenuId(menuId);
           mobileApp.setAppFilePath(appFilePath);
           list.add(mobileApp);
           c.moveToNext();
        }
       c.close();
       return list;
    }

    /**
     * A null menuId leaves the where clause empty, and an empty selection matches every row. The
     * loop replaces mobileApp on each row, so the result is the last row in APP_NAME order: with
     * rows named A and B, B is returned. An empty table gives null.
     */
    public MobileApp getMobileApp(Long menuId_) {
        Log.d(TAG, "Call getMobileApp(Long appId) method");
        StringBuffer sqlWhere = new StringBuffer();
        if (menuId_ != null) {
            sqlWhere.append("MENU_ID=" + menuId_);
        }
       Cursor c = db.query(MOBILE_APP_TABLE, new String[] {"APP_NAME","APP_FILE_NAME",
           "VERSION_NAME", "APP_SIZE", "ICON_URL", "APP_URL", "MENU_ID","APP_STATUS",
           "APP_FILE_PATH", "APP_ID"}, sqlWhere.toString(),
           null, null, null, "APP_NAME");
        c.moveToFirst();
       int count = c.getCount();
       MobileApp mobileApp = null;
       for (int i = 0; i < count; i++) {
          String appName = c.getString(0);
          String appFileName = c.getString(1);
          String versionName = c.getString(2);
          Long appSize = c.getLong(3);
          String iconUrl = c.getString(4);
          String appUrl = c.getString(5);
          Long menuId = c.getLong(6);
          String appStatus = c.getString(7);
          String appFilePath = c.getString(8);
          Long appId = c.getLong(9);
          mobileApp = new MobileApp();
          mobileApp.setAppId(appId);
          mobileApp.setAppName(appName);
          mobileApp.setAppFileName(appFileName);
          mobileApp.setVersionName(versionName);
          mobileApp.setAppSize(appSize);
          mobileApp.setIconUrl(iconUrl);
          mobileApp.setAppFilePath(appUrl);
          mobileApp.setMenuId(menuId);
          mobileApp.setAppStatus(appStatus);
          mobileApp.setAppFilePath(appFilePath);
          c.moveToNext();
       }
       c.close();
       return  mobileApp;
    }

   /**
    * Writes every column except APP_ID, DOWNLOAD_COUNT and CLASS_PATH, and finds the row by
    * APP_ID. Unlike addMobileApp, it stores the bean's own APP_STATUS.
    */
   public void updateMobileApp(MobileApp mobileApp) {
        ContentValues values = new ContentValues();
        values.put("APP_NAME", mobileApp.getAppName());
        values.put("APP_FILE_NAME", mobileApp.getAppFileName());
        values.put("APP_FILE_PATH", mobileApp.getAppFilePath());
        values.put("VERSION_NAME", mobileApp.getVersionName());
        values.put("APP_SIZE", mobileApp.getAppSize());
        values.put("ICON_URL", mobileApp.getIconUrl());
        values.put("APP_URL", mobileApp.getAppFilePath());
        values.put("MENU_ID", mobileApp.getMenuId());
        values.put("APP_STATUS", mobileApp.getAppStatus());
        synchronized (this) {
            db.update(MOBILE_APP_TABLE, values,
                " APP_ID = " + mobileApp.getAppId(), null);
        }
    }
    
    /**
     * 添加用户签到记录.
     * 
     * @param staffSignin
     * @return
     */
    public boolean addStaffSignin(AppStaffSignin staffSignin) {
        // STAFF_SIGNIN_ID comes from the bean, not from SQLite, because that column has no key.
        // updateStaffSignin and deleteStaffSignin find the row by this value.
        Log.d(TAG, "添加用户签到记录到sqlite");
        ContentValues values = new ContentValues();
        values.put("STAFF_SIGNIN_ID", staffSignin.getStaffSigninId());
        values.put("STAFF_ID", staffSignin.getStaffId());
        values.put("STAFF_NAME", staffSignin.getStaffName());
        values.put("USERNAME", staffSignin.getUsername());
        values.put("SIGNIN_TIME", staffSignin.getSigninTime());
        values.put("LONGITUDE", staffSignin.getLongitude());
        values.put("LATITUDE", staffSignin.getLatitude());
        values.put("SIGNIN_TYPE", staffSignin.getSigninType());
        values.put("SIGNIN_STATUS", staffSignin.getSigninStatus());
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        values.put("CROODS_TYPE", staffSignin.getCroodsType());
        
        synchronized (this) {
            boolean returnValue = // true表示插入成功
                db.insert(APP_STAFF_SIGNIN_TABLE, null, values) > 0;
            return returnValue;
        }
    }
    
    /**
     * 更新签到地址，返回是否有记录被更新
     * @param staffSignin
     * @return
     */
    public boolean updateStaffSignin(AppStaffSignin staffSignin) {
        // Only SIGNIN_ADDR changes. The method returns true when at least one row with the bean's
        // STAFF_SIGNIN_ID was matched.
        ContentValues values = new ContentValues();
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        synchronized (this) {
            int i = db.update(APP_STAFF_SIGNIN_TABLE, values, "STAFF_SIGNIN_ID=?", 
                new String[] {String.valueOf(staffSignin.getStaffSigninId())});
            return i > 0;
        }
    }

    /**
     * deleteStaffSignin.
     * 
     * @param id
     * @return
     */
    public boolean deleteStaffSignin(Long id) {
        // Returns true when any row with that id was removed, duplicates included.
        return db.delete(APP_STAFF_SIGNIN_TABLE, "STAFF_SIGNIN_ID=?",
            new String[] { String.valueOf(id) } ) > 0;
    }


    /**
     * hasTodaySignin.
     * 
     * @param staffId
     * @return
     */
    public boolean hasTodaySignin(Long staffId) {
        // Takes today's date from the device clock in the default time zone, formats it as
        // yyyy-MM-dd and matches it with LIKE '%...%', so any SIGNIN_TIME text that contains that
        // string counts. A null staffId gives "STAFF_ID = null" and returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = sdf.format(new Date());
        Cursor c = db.query(APP_STAFF_SIGNIN_TABLE, 
            new String[] {"SIGNIN_TIME" }, 
            " SIGNIN_TIME like '%" + nowStr + "%' AND STAFF_ID = "
            + staffId, null, null, null, null);
        boolean flag = c.moveToFirst();
        c.close();
        return flag;
    }
    
    /**
     * querySigninHisList,查询签到历史.
     * @param staffId
     * @return
     */
    public List<AppStaffSignin> querySigninHisList(Long staffId) {
        // The cursor starts before the first row, so while(moveToNext) visits each row once and an
        // empty result gives an empty list. Rows come back in the order SQLite returns them,
        // because no ORDER BY is given.
        Cursor cursor = db.query(APP_STAFF_SIGNIN_TABLE, new String[] { "*" }, 
            "STAFF_ID = " + staffId,
            null, null, null, null);
        AppStaffSignin item = null;
        List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();
        while (cursor.moveToNext()) {
            Long staffSigninId = cursor.getLong(
                cursor.getColumnIndex("STAFF_SIGNIN_ID"));
            Long vStaffId = cursor.getLong(cursor.getColumnIndex("STAFF_ID"));
            String staffName = cursor.getString(cursor.getColumnIndex("STAFF_NAME"));
            String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
            String signinTime = cursor.getString(cursor.getColumnIndex("SIGNIN_TIME"));
            String signinAddr = cursor.getString(cursor.getColumnIndex("SIGNIN_ADDR"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            Integer signinType = cursor.getInt(cursor.getColumnIndex("SIGNIN_TYPE"));
            Integer signinStatus = cursor.getInt(cursor.getColumnIndex("SIGNIN_STATUS"));
            Integer croodsType = cursor.getInt(cursor.getColumnIndex("CROODS_TYPE"));

            item = new AppStaffSignin();
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setSigninAddr(signinAddr);
            item.setSigninStatus(signinStatus);
            item.setSigninType(signinType);
            item.setCroodsType(croodsType);
            item.setStaffId(vStaffId);
            item.setStaffName(staffName);
            item.setUsername(username);
            item.setStaffSigninId(staffSigninId);
            item.setSigninTime(signinTime);
            list.add(item);
         }
         cursor.close();
         return list;
    }


}
