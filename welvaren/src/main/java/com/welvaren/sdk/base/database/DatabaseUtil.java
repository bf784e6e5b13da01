/*
 * Static helpers around the SDK's local SQLite store. It holds one table, dn, with eight text
 * columns. init must be called before getDatabase, and it creates a DbOpenHelper. The helper in
 * turn asks this class for the storage directory and the database file name. Both are derived
 * once, from device storage state and a hash of device traits, and saved through configStore so
 * later runs open the same file. Callers open the database, read every row into PushData objects
 * with queryAll, and remove rows by rowid with deleteRecord.
 */
package com.welvaren.sdk.base.database;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.sdk.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class DatabaseUtil {
    /**
     * Created only by the first init call; until then getDatabase returns null.
     */
    private static DbOpenHelper dbHelper = null;
    /**
     * Keeps the computed file name and directory across runs.
     */
    private static DbConfigStore configStore = new PrefsDbConfigStore();
    /**
     * Computed on first use and reused for the rest of the process.
     */
    private static String deviceKey = null;

    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase database = null;
        if (dbHelper != null) {
            try {
                // An open failure is only logged, so callers must handle a null database; queryAll
                // and deleteRecord treat null as a no-op.
                database = dbHelper.openDatabase();
            } catch (Exception e) {
                Log.i("sdk", "#ERROR 25843: openOrCreatDatabaseFail!");
            }
        } else {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
        }
        return database;
    }

    public static ArrayList<PushData> queryAll(SQLiteDatabase database) {
        ArrayList<PushData> pushDatas = new ArrayList<PushData>();
        if (database != null) {
            // The rowid is selected along with the eight data columns.
            Cursor cursor = database.rawQuery("select rowid, * from dn" , null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PushData data = readRecord(cursor);
                    // Rows that fail to convert are skipped, so the list may hold fewer entries
                    // than the table.
                    if (data != null) {
                        pushDatas.add(data);
                    }
                }
                cursor.close();
            }
        }
        return pushDatas;
    }

    public static PushData readRecord(Cursor cursor) {
        PushData pushData = null;
        // A cursor with no rows yields null; any failing column lookup also discards the whole
        // record.
        if (cursor != null && cursor.getCount() != 0) {
            try {
                pushData = new PushData();
                pushData.tt = cursor.getString(cursor.getColumnIndex("tt"));
                pushData.td = cursor.getString(cursor.getColumnIndex("td"));
                pushData.te = cursor.getString(cursor.getColumnIndex("te"));
                pushData.tg = cursor.getString(cursor.getColumnIndex("tg"));
                pushData.tm = cursor.getString(cursor.getColumnIndex("tm"));
                pushData.ta = cursor.getString(cursor.getColumnIndex("ta"));
                pushData.tp = cursor.getString(cursor.getColumnIndex("tp"));
                pushData.tu = cursor.getString(cursor.getColumnIndex("tu"));
            } catch (Exception e) {
                e.printStackTrace();
                pushData = null;
            }
        }
        return pushData;
    }

    public static void init(Context context) {
        // Later calls keep the first helper, so the context passed then is ignored.
        if (dbHelper == null) {
            dbHelper = new DbOpenHelper(context);
        }
    }

    static void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS dn");
    }

    static void createTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS dn(tt text,td text,te text,tg text,tm text,ta text,tp text,tu text)";
        database.execSQL(sql);
    }

    public static void deleteRecord(SQLiteDatabase database, String rowId) {
        if (database != null) {
            database.delete("dn" , "rowid=?", new String[]{rowId});
        }
    }

    static String getOrCreateKey(Context context) {
        // The file name is computed once and stored in configStore, so later runs reuse the stored
        // name.
        String key = configStore.getDbName(context);
        if (TextUtils.isEmpty(key)) {
            // The device key plus a fixed suffix is hashed and turned into text.
            key = "" + CommonUtils.hash(getDeviceKey(context) + "8c");
            // A 30-character hash string keeps only its last 25 characters, and adding ".0" gives
            // a 27-character file name.
            if (key.length() > 25) {
                key = key.substring(key.length() - 25);
            }
            key += ".0";
            configStore.setDbName(context, key);
        }
        return key;
    }

    public static String getDeviceKey(Context context) {
        if (deviceKey == null) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
            String deviceText = "";
            // The larger dimension always comes first, so a 1080 by 2340 screen gives "2340*1080"
            // in either orientation and rotation does not change the key.
            if (deviceInfo.screenWidth > deviceInfo.screenHeight) {
                deviceText = deviceInfo.screenWidth + "*" + deviceInfo.screenHeight;
            } else {
                deviceText = deviceInfo.screenHeight + "*" + deviceInfo.screenWidth;
            }
            deviceText = deviceInfo.deviceId + deviceText;

            // The device id, the ordered screen size and the device model are hashed together.
            deviceKey = "" + CommonUtils.hash(deviceText + Build.MODEL);
            // A hash string shorter than three characters is replaced by three spaces, so the key
            // always has at least three characters.
            if (deviceKey.length() < 3) {
                deviceKey = "   ";
            }
        }
        return deviceKey;
    }

    /**
     * 获取推送消息缓存地址(6.0以上需要检测权限)
     */
    static String getSaveDir(Context context) {
        String saveDir = configStore.getSaveDir(context);
        if (TextUtils.isEmpty(saveDir)) {
            // The permission check applies only when both the device and the app target API 23 or
            // higher; below that, storage choice depends only on whether external storage is
            // mounted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CommonUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sea/welvaren/bin/";
                    } else {
                        saveDir = "/data/data/" + context.getPackageName() + "/" + "/Sea/welvaren/bin/";
                    }
                } else {
                    // Without write permission, the app's private files directory is used, which
                    // needs no permission.
                    saveDir = context.getFilesDir().getAbsolutePath() + "/Sea/welvaren/bin/";
                }

            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sea/welvaren/bin/";
                } else {
                    saveDir = "/data/data/" + context.getPackageName() + "/" + "/Sea/welvaren/bin/";
                }
            }

            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The chosen path is saved whether or not the directory now exists, and later calls
            // return it without checking again.
            configStore.setSaveDir(context, saveDir);
        }
        return saveDir;
    }
}
