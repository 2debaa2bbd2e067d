/*
 * Adapts the platform's Android SQLite database to EncryptDatabaseState. openDatabase stores a
 * static handle, and every instance forwards to whichever handle was stored last, so openDatabase
 * must run before any instance method is used.
 */
package com.bravorio.mobilesp.localstorage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteDatabaseUnencrypt
implements EncryptDatabaseState
{
    private static SQLiteDatabase sqLiteDatabase;

    public static SQLiteDatabase openDatabase(String path)
    {
        // Opens read-write without CREATE_IF_NECESSARY, so the database file must already exist at
        // this path.
        sqLiteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        return sqLiteDatabase;
    }

    public static SQLiteDatabase getDatabase()
    {
        return sqLiteDatabase;
    }

    @Override
    public void beginTransaction()
    {
        sqLiteDatabase.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful()
    {
        sqLiteDatabase.setTransactionSuccessful();
    }

    @Override
    public void endTransaction()
    {
        sqLiteDatabase.endTransaction();
    }

    @Override
    public void close()
    {
        sqLiteDatabase.close();
    }

    @Override
    public Cursor rawQuery(String sql, Object[] param)
    {
        return sqLiteDatabase.rawQuery(sql, (String[])param);
    }

    @Override
    public void execSQL(String sql, Object[] param)
    {
        sqLiteDatabase.execSQL(sql, param);
    }

    @Override
    public void execSQL(String sql)
    {
        sqLiteDatabase.execSQL(sql);
    }
}
