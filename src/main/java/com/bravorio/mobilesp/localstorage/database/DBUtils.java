/*
 * Static entry points that open a database for each call, run one query or one statement, and
 * close it again. A null password opens the plain Android database; any other value opens the
 * SQLCipher one. Update calls wrap the statement in a transaction, roll back and rethrow on
 * failure. When a table name and a listener are both present, they then count that table's rows
 * and report the count against dataRecordRation through the listener.
 */
package com.bravorio.mobilesp.localstorage.database;

import android.content.Context;

/**
 * 本地数据库工具类
 *
 */
public class DBUtils
{
    /**
     * Callbacks for doRationNotice, which calls exactly one of them after a counted update,
     * depending on whether the row count is above, below or equal to dataRecordRation.
     */
    public static interface DataRecordRationLinstener
    {
        public void onOverRation();

        public void onInRation();

        public void onReachRation();
    }

    /**
     * Set by init; while it is null, updates skip the row count entirely.
     */
    private static DataRecordRationLinstener listener;
    /**
     * The row count is compared with this value, which stays 0 until init runs; with 0, any
     * non-empty table triggers onOverRation.
     */
    public static long dataRecordRation = 0;
    /**
     * Named ration levels; nothing here applies them, and init accepts any long.
     */
    public static final int RATION_NULL = 0;
    public static final int RATION_LOW = 100;
    public static final int RATION_MEDIUM = 500;
    public static final int RATION_HIGH = 1000;

    public static void init(DataRecordRationLinstener l, long ration)
    {
        dataRecordRation = ration;
        listener = l;

    }

    /**
     * SQLCipher needs its native libraries loaded through this before the first call that passes a
     * password.
     */
    public static void loadLibs(Context context)
    {
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
    }

    /**
     * 获取数据库连接
     * 
     * @param connectionName
     * @param password 密码
     */
    public static synchronized DBConnection getConnection(String connectionName, String password)
            throws Exception
    {
        // Synchronized because each openDatabase overwrites a static handle shared by all wrappers
        // of that type. This call opens the encrypted file, or creates it with this password if it
        // is missing.
        return new DBConnection(SQLiteDatabaseEncrypt.openDatabase(connectionName, password));
    }

    public static synchronized DBConnection getConnection(String connectionName)
            throws Exception
    {
        // The plain file must already exist; see SQLiteDatabaseUnencrypt.openDatabase.
        return new DBConnection(SQLiteDatabaseUnencrypt.openDatabase(connectionName));
    }

    public static ResultSet executeQuery(String connectionName, String sql, Object[] params)
            throws Exception
    {
        // The (String) cast picks the password overload; a bare null would also match the overload
        // that takes an Object[] type, and the call would not compile.
        return executeQuery(connectionName, sql, params, (String) null);
    }

    public static ResultSet executeQuery(String connectionName, String sql, Object[] params, String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            // The finally block closes the connection on both the normal and the exception path;
            // the returned ResultSet is already detached from the cursor, so closing first loses
            // nothing.
            return connection.executeQuery(sql, params);
        } finally {
            connection.close();
        }
    }

    public static ResultSet executeQuery(String connectionName, String sql, Object[] params, Object[] type)
            throws Exception
    {
        return executeQuery(connectionName, sql, params, type, null);
    }

    public static ResultSet executeQuery(String connectionName, String sql, Object[] params, Object[] type,
            String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            // type is passed straight through as DBConnection's per-column array of sample
            // objects.
            return connection.executeQuery(sql, params, type);
        } finally {
            connection.close();
        }
    }

    public static void executeUpdate(String connectionName, String sql, Object[] params, String table)
            throws Exception
    {
        executeUpdate(connectionName, sql, params, table, null);
    }

    public static void executeUpdate(String connectionName, String sql, Object[] params, String table,
            String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            connection.beginTransaction();
            connection.executeUpdate(sql, params);
            connection.commit();
            // Runs after commit on the still-open connection, so the count includes the change
            // just made. Its own errors are printed and swallowed, so the committed update still
            // succeeds.
            doRationNotice(table, connection);
        } catch (Exception e) {
            // Ends the transaction without the success mark, which discards the statement, then
            // rethrows the original exception.
            connection.rollbak();
            throw e;
        } finally {
            connection.close();
        }
    }

    /**
     * Same transaction flow as executeUpdate with parameters, but with no ration notice; a null
     * password still opens the plain database.
     */
    public static void executeEncryptUpdate(String connectionName, String sql, Object[] params, String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            connection.beginTransaction();
            connection.executeUpdate(sql, params);
            connection.commit();
        } catch (Exception e) {
            connection.rollbak();
            throw e;
        } finally {
            connection.close();
        }
    }

    public static void executeUpdate(String connectionName, String sql, String table)
            throws Exception
    {
        executeUpdate(connectionName, sql, table, null);
    }

    public static void executeUpdate(String connectionName, String sql, String table,
            String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            connection.beginTransaction();
            connection.executeUpdate(sql);
            connection.commit();
            doRationNotice(table, connection);
        } catch (Exception e) {
            connection.rollbak();
            throw e;
        } finally {
            connection.close();
        }
    }

    public static void executeEncryptUpdate(String connectionName, String sql, String password)
            throws Exception
    {
        DBConnection connection = null;
        if (password == null) {
            connection = getConnection(connectionName);
        } else {
            connection = getConnection(connectionName, password);
        }

        try {
            connection.beginTransaction();
            connection.executeUpdate(sql);
            connection.commit();
        } catch (Exception e) {
            connection.rollbak();
            throw e;
        } finally {
            connection.close();
        }
    }

    /**
     * Loads every row of the table just to count them. An empty table makes executeQuery return
     * null, so no callback fires. With a ration of 100, 100 rows call onReachRation, 99 call
     * onInRation and 101 call onOverRation.
     */
    private static void doRationNotice(String table, DBConnection conn)
    {
        if (table == null || listener == null) {
            return;
        }

        try {
            ResultSet rs = conn.executeQuery("select * from " + table, null);
            if (rs == null) {
                return;
            }

            if (rs.getRowCount() == dataRecordRation) {
                listener.onReachRation();
            } else if (rs.getRowCount() < dataRecordRation) {
                listener.onInRation();
            } else if (rs.getRowCount() > dataRecordRation) {
                listener.onOverRation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
