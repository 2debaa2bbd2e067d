/*
 * Operations that DBConnection calls on its database wrapper, so the same transaction, query and
 * statement code runs on either the SQLCipher or the plain Android database.
 */
package com.bravorio.mobilesp.localstorage.database;

import android.database.Cursor;

public interface EncryptDatabaseState
{
    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract void close();

    public abstract Cursor rawQuery(String sql, Object[] param);

    public abstract void execSQL(String sql, Object[] param);

    public abstract void execSQL(String sql);
}
