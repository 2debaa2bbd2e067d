/*
 * Builds SQL text for creating and dropping tables whose columns are all varchar(100).
 */
package com.bravorio.mobilesp.localstorage.platform;

/**
 * 创建临时oclts
 * 
 */
public class TmpDBUtils {

    /**
     * @param tableName
     *            表名
     * @param tableSchema
     *            表头
     * @return 建表语句
     */
    // 创建表
    public static String createTableSentence(String tableName, String[] tableSchema) {

        // tableSchema needs at least one entry, or index 0 throws, and names go in as given; for
        // example, t with {a,b} yields CREATE TABLE IF NOT EXISTS t (a varchar(100),b varchar(100)
        // ).
        StringBuffer csql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (" + tableSchema[0] + " varchar(100)");
        for (int i = 1; i < tableSchema.length; i++) {
            csql.append("," + tableSchema[i] + " varchar(100) ");
        }
        csql.append(")");
        return csql.toString();
    }

    public static String dropTableSentence(String tableName) {

        StringBuffer dsql = new StringBuffer("drop table " + tableName);
        return dsql.toString();
    }

}
