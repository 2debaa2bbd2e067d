/*
 * Adapts a SQLCipher database to EncryptDatabaseState by forwarding each call to one static
 * handle. openDatabase must run before any instance method is used. Every instance uses whichever
 * handle the most recent openDatabase stored, so opening another encrypted database redirects
 * existing wrappers too.
 */
package com.bravorio.mobilesp.localstorage.database;

import android.database.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SQLiteDatabaseEncrypt
implements EncryptDatabaseState
{
    private static SQLiteDatabase sqLiteDatabase;

    public static SQLiteDatabase openDatabase(String name, String password)
    {
        // Creates the file when it is missing, keyed with the given password.
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(name, password, null);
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
