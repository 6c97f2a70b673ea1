package com.ralvivan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsConfig;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.ShellRunner;

import java.io.File;
import java.sql.SQLException;

public class OnuConfigDatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private final String tag = OnuConfigDatabaseHelper.class.getName();
    private Class[] tableClasses =
            {
                    DeviceInfo.class,
                    ItmsConfig.class,
                    ItmsAuthInfo.class,
                    LoidAuthInfo.class,
                    Wan.class,
                    Wan.PPPoE.class,
                    Wan.NetInfo.class,
                    AreaCodeInfo.class
            };
    /** 系统属性 ralvivan.data2 可把设备的 /data2 指向别处(替身)；未设置时为 /data2 */
    static final String DATA2 = System.getProperty("ralvivan.data2", File.separator + "data2");
    private static String dbPath;
    private static String journalPath;
    private Context context;

    public OnuConfigDatabaseHelper(Context context)
    {
        super(context, "OnuConfig3.db", null, 1);

        String databasenameDirString = ApiInfo.isPlatformCompatible() ? DATA2 + File.separator + "onu_sys" : context.getFilesDir().getAbsolutePath() + File.separator + "onu_sys";
        dbPath = databasenameDirString + File.separator + "OnuConfig3.db";
        journalPath = databasenameDirString + File.separator + "OnuConfig3.db-journal";
        this.context = context;

        try
        {
            File databasenameDir = new File(databasenameDirString);
            if (databasenameDir.exists())
            {
                if (!databasenameDir.isDirectory())
                {
                    ShellRunner.runCommand("rm -rf " + databasenameDirString);
                    if (!databasenameDir.mkdirs())
                    {
                        throw new IllegalStateException("创建ONU存储文件夹失败");
                    }
                }
            }
            else
            {
                if (!databasenameDir.mkdirs())
                {
                    throw new IllegalStateException("创建ONU存储文件夹失败");
                }
            }

            File file = new File(dbPath);
            if (!file.exists())
            {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                this.onCreate(db);
                db.close();
            }

            if (ApiInfo.isPlatformCompatible())
            {
                ShellRunner.runCommand("chmod -R 777 " + dbPath + "*");
            }

        }
        catch (Exception e)
        {
            DebugLogger.logExceptionTrace(tag, e);
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        DebugLogger.logInfo(tag, "onCreate");

        try
        {
            for (Class tableClass : tableClasses)
            {
                TableUtils.createTable(connectionSource, tableClass);
            }
        }
        catch (SQLException e)
        {
            DebugLogger.logExceptionTrace(tag, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        if (oldVersion < newVersion)
        {
            DebugLogger.logInfo(OnuConfigDatabaseHelper.class.getName(), "onUpgrade");
            try
            {
                for (Class tableClass : tableClasses)
                {
                    TableUtils.dropTable(connectionSource, tableClass, true);
                }
                onCreate(db, connectionSource);
            }
            catch (SQLException e)
            {
                DebugLogger.logExceptionTrace(tag, e);
                throw new RuntimeException(e);
            }
        }
    }

    public void deleteDB()
    {
        if (context != null)
        {
            File db = context.getDatabasePath("OnuConfig3.db");
            if (db.exists())
            {
                DebugLogger.logError("DB", "---delete SDCard DB---");
                db.delete();
            }
            else
            {
                DebugLogger.logError("DB", "---delete App DB---");
                context.deleteDatabase("OnuConfig3.db");
            }

            db = context.getDatabasePath(dbPath);
            if (db.exists())
            {
                DebugLogger.logError("DB", "---delete SDCard DB 222---");
                db.delete();
            }

            db = context.getDatabasePath(journalPath);
            if (db.exists())
            {
                DebugLogger.logError("DB", "---delete SDCard DB 333---");
                db.delete();
            }
        }
    }

    @Override
    public void close()
    {
        super.close();
    }
}
