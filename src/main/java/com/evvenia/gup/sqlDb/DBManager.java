/*
 * Stores the accounts logged in on this device in one SQLite table keyed by uid. Each save places
 * the row past the current maximum position or before the current minimum, and queries sort by
 * position. So queryAll returns the oldest first, and queryAccountByType picks the highest
 * position. Each save also records the current GiantSdkApi invocation, which queryAll(invocation)
 * filters on.
 */
package com.evvenia.gup.sqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号。列表按使用先后排列，最后一个是最近使用的；invocation 记录账号由界面还是接口登录
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "gup_account.db";
    private static final String TABLE = "account";
    private static DBManager sInstance;

    private DBManager(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBManager(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so a second save for the same uid updates that row instead of
        // adding another.
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, viewName TEXT, mobile TEXT, account TEXT,"
                + " nationCode TEXT, authCode TEXT, loginType INTEGER, invocation TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<AccountBean> queryAll() {
        return query(null, null);
    }

    public List<AccountBean> queryAll(GiantInvocation invocation) {
        return query("invocation = ?", new String[]{invocation.name()});
    }

    private List<AccountBean> query(String selection, String[] args) {
        List<AccountBean> list = new ArrayList<>();
        // A null selection returns every row; try-with-resources closes the cursor even when
        // getColumnIndexOrThrow throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "position ASC")) {
            while (c.moveToNext()) {
                AccountBean bean = new AccountBean();
                bean.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                bean.setView_name(c.getString(c.getColumnIndexOrThrow("viewName")));
                bean.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
                bean.setAccount(c.getString(c.getColumnIndexOrThrow("account")));
                bean.setNationcode(c.getString(c.getColumnIndexOrThrow("nationCode")));
                bean.setAuthCode(c.getString(c.getColumnIndexOrThrow("authCode")));
                bean.setType(c.getInt(c.getColumnIndexOrThrow("loginType")));
                list.add(bean);
            }
        }
        return list;
    }

    /** 账号的登录凭证，没有时为 null */
    public String queryAuthCode(String uid) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"authCode"}, "uid = ?",
                new String[]{String.valueOf(uid)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** 最近使用的该登录类型账号的登录凭证，没有时为 null */
    public String queryAccountByType(String type) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"authCode"}, "loginType = ?",
                new String[]{type}, null, null, "position DESC", "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void deleteByUID(String uid) {
        getWritableDatabase().delete(TABLE, "uid = ?", new String[]{String.valueOf(uid)});
    }

    /** 保存账号并作为最近使用的账号 */
    public void insterOrUpdate(ContentValues values, AccountBean bean) {
        // Example: with positions 0, 1 and 2 stored, the saved row gets 3 and becomes the last one
        // queryAll returns.
        save(values, "MAX", 1);
    }

    /** 保存账号并放到列表最前（扫码、授权登录的账号） */
    public void insterOrUpdateToStart(ContentValues values, AccountBean bean, Context context) {
        // Example: with positions 0 to 2 stored, the saved row gets -1 and sorts before every
        // other account.
        save(values, "MIN", -1);
    }

    /**
     * synchronized so two saves cannot read the same MAX or MIN and give two rows one position.
     */
    private synchronized void save(ContentValues values, String edge, int step) {
        SQLiteDatabase db = getWritableDatabase();
        long position = 0;
        try (Cursor c = db.rawQuery("SELECT " + edge + "(position) FROM " + TABLE, null)) {
            // An empty table yields a NULL aggregate, so the first account gets position 0.
            if (c.moveToFirst() && !c.isNull(0)) {
                position = c.getLong(0) + step;
            }
        }
        ContentValues row = new ContentValues(values);
        row.put("position", position);
        row.put("invocation", GiantSdkApi.getInstance().getmInvocation().name());
        // an update keeps the stored auth code when the new values carry none
        if (db.update(TABLE, row, "uid = ?", new String[]{values.getAsString("uid")}) == 0) {
            db.insert(TABLE, null, row);
        }
    }
}
