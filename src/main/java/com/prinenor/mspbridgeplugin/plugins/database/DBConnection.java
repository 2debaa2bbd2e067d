/*
 * Wraps one open SQLiteDatabase with transaction helpers and with query methods that copy cursor
 * rows into a ResultSet. Callers open it through DBUtils and call beginTransaction before an
 * update, then either commit or rollbak, and close it when done.
 */
package com.prinenor.mspbridgeplugin.plugins.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBConnection{
    private SQLiteDatabase database = null;

    DBConnection(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Marking the transaction successful before ending it is what makes SQLite keep the changes.
     */
    public void commit() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Ending without setTransactionSuccessful makes SQLite discard everything done since
     * beginTransaction.
     */
    public void rollbak() {
        database.endTransaction();
    }

    public void close() {
        database.close();
    }

    /**
     *  查询方法
     *  @param sql
     *  @param args
     *  @return
     *  @throws Exception
     */
    public ResultSet executeQuery(String sql, Object[] args) throws Exception {
        //获取游标对象
        Cursor cursor = database.rawQuery(sql, (String[])args);
        //获取结果集元数据对象
        ResultSetMetaData metaData = new ResultSetMetaData(cursor.getColumnNames());
        //获取结果集对象
        ResultSet rs = new ResultSet(metaData);
        // Every column is read with getString, so integers come back as text and SQL NULL as null.
        // A query with no rows returns null rather than an empty ResultSet.
        int columnCount = metaData.getColumnCount();
        while (cursor.moveToNext()) {
            Object[] row = new Object[columnCount];
            for (int c = 0; c < columnCount; c++) {
                row[c] = cursor.getString(c);
            }
            rs.addRow(row);
        }
        cursor.close();
        if (rs.getRowCount() > 0) {
            return rs;
        }
        return null;
    }

    /**
     *  查询方法
     *  @param sql
     *  @param args
     *  @param types[] 类型
     *  @return
     *  @throws Exception
     */
    public ResultSet executeQuery(String sql, Object[] args,Object[] types) throws Exception {
        //获取游标对象
        Cursor cursor = database.rawQuery(sql, (String[])args);
        //获取结果集元数据对象
        ResultSetMetaData metaData = new ResultSetMetaData(cursor.getColumnNames());
        //获取结果集对象
        ResultSet rs = new ResultSet(metaData);
        int columnCount = metaData.getColumnCount();
        while (cursor.moveToNext()) {
            Object[] row = new Object[columnCount];
            for (int c = 0; c < columnCount; c++) {
                // 长度和数组中类型对应
                if (types[c] instanceof Integer) {
                    row[c] = String.valueOf(cursor.getInt(c));
                }
                if (types[c] instanceof String) {
                    row[c] = cursor.getString(c);
                }
            }
            rs.addRow(row);
        }
        cursor.close();
        if (rs.getRowCount() > 0) {
            return rs;
        }
        return null;
    }
    /**
     *  modify data
     *  @param sql
     *  @param params
     *  @throws Exception
     */
    public boolean executeUpdate(String sql, Object[] params) throws Exception {
        // Always returns true; a failing statement throws instead of returning false.
        database.execSQL(sql, params);
        return true;
    }
    /**
     *  create or delete table
     *  @param sql
     *  @throws Exception
     */
    public boolean executeUpdate(String sql) throws Exception {
        database.execSQL(sql);
        return true;
    }
    public void delete(String table, String whereClause, String[] whereArgs){
        database.delete(table,whereClause,whereArgs);
    }
}
