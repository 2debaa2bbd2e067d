package com.prinenor.mspbridgeplugin.plugins.database;

import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

    /**
     *  获取连接对象
     *  @param dataPath
     *  @return
     *  @throws Exception
     */
    public synchronized static DBConnection getConnection(String dataPath) throws Exception {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dataPath, null,
                SQLiteDatabase.OPEN_READWRITE);
        return new DBConnection(database);
    }

    /**
     *  查询方法
     *  @param dataPath
     *  @param sql
     *  @param args
     *  @return
     *  @throws Exception
     */
    public static ResultSet executeQuery(String dataPath, String sql, Object[] args) throws Exception {
        DBConnection conn = getConnection(dataPath);
        try {
            return conn.executeQuery(sql, args);
        } finally {
            conn.close();
        }
    }
    /**
     *  查询方法
     *  @param dataPath
     *  @param sql
     *  @param args
     *  @param types 类型
     *  @return
     *  @throws Exception
     */
    public static ResultSet executeQuery(String dataPath, String sql, Object[] args,Object[] types) throws Exception {
        DBConnection conn = getConnection(dataPath);
        try {
            return conn.executeQuery(sql, args,types);
        } finally {
            conn.close();
        }
    }

    /**
     *  更改修改数据方法
     *  @param dataPath
     *  @param sql
     *  @param params
     *  @throws Exception
     */
    public static void executeUpdate(String dataPath, String sql, Object[] params) throws Exception {
        DBConnection connection = getConnection(dataPath);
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
    /**
     *  更改修改数据方法
     *  @param dataPath
     *  @param sql
     *  @throws Exception
     */
    public static void executeUpdate(String dataPath, String sql) throws Exception {
        DBConnection connection = getConnection(dataPath);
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
}
