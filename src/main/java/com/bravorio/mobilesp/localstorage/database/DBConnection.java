/*
 * Wraps an opened database behind EncryptDatabaseState and copies query results into in-memory
 * ResultSet objects. Callers run beginTransaction, then the statements, then commit or rollbak.
 * Every column value comes back as a String, and a query with no rows yields null.
 */
package com.bravorio.mobilesp.localstorage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBConnection
{
    private EncryptDatabaseState database;

    /**
     * The argument only selects the wrapper type. SQLiteDatabaseUnencrypt and SQLiteDatabaseEncrypt
     * work on the handle that their own openDatabase stored.
     */
    DBConnection(Object connection)
    {
        if (connection instanceof SQLiteDatabase)
            database = new SQLiteDatabaseUnencrypt();
        else if (connection instanceof net.sqlcipher.database.SQLiteDatabase)
            database = new SQLiteDatabaseEncrypt();
    }

    public void beginTransaction()
    {
        database.beginTransaction();
    }

    /**
     * Setting the success mark before endTransaction is what makes it commit; rollbak ends without
     * the mark, so the work is undone.
     */
    public void commit()
    {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void rollbak()
    {
        database.endTransaction();
    }

    public void close()
    {
        database.close();
    }

    /**
     * @return 查询结果, 无数据时返回null
     */
    public ResultSet executeQuery(String sql, Object[] parms)
            throws Exception
    {
        Cursor cursor = database.rawQuery(sql, (String[]) parms);
        ResultSetMetaData metaData = new ResultSetMetaData(cursor.getColumnNames());
        ResultSet rs = new ResultSet(metaData);

        int count = metaData.getColumnCount();
        // Rows are copied out so the cursor can be closed before returning; getString on an
        // integer column holding 7 stores "7".
        while (cursor.moveToNext()) {
            Object[] rows = new Object[count];
            for (int i = 0; i < count; i++) {
                rows[i] = cursor.getString(i);
            }
            rs.addRow(rows);
        }
        cursor.close();
        // doRationNotice in DBUtils relies on getting null, not an empty ResultSet, when there are
        // zero rows.
        if (rs.getRowCount() > 0)
            return rs;
        return null;
    }

    public ResultSet executeQuery(String sql, Object[] parms, Object[] dataType)
            throws Exception
    {
        Cursor cursor = database.rawQuery(sql, (String[]) parms);
        ResultSetMetaData metaData = new ResultSetMetaData(cursor.getColumnNames());
        ResultSet rs = new ResultSet(metaData);

        int count = metaData.getColumnCount();
        while (cursor.moveToNext()) {
            Object[] rows = new Object[count];
            for (int i = 0; i < count; i++) {
                // dataType holds sample objects whose runtime class picks the getter. With {0,
                // ""}, column 0 is read by getInt and stored as its decimal text, and column 1 is
                // read by getString; any other type leaves the cell null.
                if (dataType[i] instanceof Integer)
                    rows[i] = String.valueOf(cursor.getInt(i));
                if (dataType[i] instanceof String)
                    rows[i] = cursor.getString(i);
            }
            rs.addRow(rows);
        }
        cursor.close();
        if (rs.getRowCount() > 0)
            return rs;
        return null;
    }

    public boolean executeUpdate(String sql, Object[] param)
            throws Exception
    {
        database.execSQL(sql, param);
        // Always true; a failing statement shows up as the exception thrown by execSQL.
        return true;
    }

    public boolean executeUpdate(String sql)
            throws Exception
    {
        database.execSQL(sql);
        return true;
    }
}
