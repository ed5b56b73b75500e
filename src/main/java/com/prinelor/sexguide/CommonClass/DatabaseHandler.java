/*
 * Keeps the signed-in user's details in one SQLite table: insertUser writes a row, getUserDetails
 * reads the first row back as strings, and clearUserSession empties the table. The table has an
 * autoincrement id followed by one TEXT column per entry of COLUMNS, so COLUMNS and insertUser's
 * argument order must stay in step.
 */
package com.prinelor.sexguide.CommonClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user in SQLite: one row, whose own key comes first, then the ten values in the order
 * of insertUser.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "sexguide";
    private static final String TABLE_LOGIN = "login";
    /**
     * Order matters: onCreate builds the columns from this array and insertUser pairs it index by
     * index with its arguments, so a row read back is the id followed by these ten.
     */
    private static final String[] COLUMNS = {"uid", "uname", "password", "api_key", "fullname", "age", "cityid",
            "gender", "mobile", "type"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table with its row, so a version bump loses the stored user.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    public void insertUser(String id, String uname, String password, String api_key, String fullname, String age,
                           String cityid, String gender, String mobile, String type) {
        String[] values = {id, uname, password, api_key, fullname, age, cityid, gender, mobile, type};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_LOGIN, null, row);
        db.close();
    }

    public List<String> getUserDetails() {
        List<String> user = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Limit "1" reads only the first row; with no row stored the list comes back empty, which
        // means no one is signed in.
        Cursor cursor = db.query(TABLE_LOGIN, null, null, null, null, null, null, "1");
        if (cursor.moveToFirst()) {
            // Every column is read, index 0 being the autoincrement id, so uid sits at 1, uname at
            // 2 and api_key at 4.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                user.add(cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return user;
    }

    public void clearUserSession() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
