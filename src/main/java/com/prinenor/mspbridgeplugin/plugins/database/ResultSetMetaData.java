/*
 * Holds the column names of a query result and maps between positions and names.
 */
package com.prinenor.mspbridgeplugin.plugins.database;

public class ResultSetMetaData {

    private String[] columnNames;

    ResultSetMetaData(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * 获取某表中的字段个数
     * @return
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * 获取某表中，某列字段名
     * @param i
     * @return
     */
    public String getColumenName(int i) {
        return columnNames[i];
    }
    /**
     * 获取某表中，指定的字段的索引。
     * 如果不存在，则返回-1
     * @param columnName
     * @return
     */
    public int getColumenIndex(String columnName) {
        for(int i = 0; columnNames != null && i < columnNames.length; i++) {
            // Matching ignores case and returns the first hit, so "NAME" finds column name. On a
            // miss, getObjectByName passes the -1 straight to an array index, which throws.
            if(columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }
}
