/*
 * Holds rows copied from a query behind a forward-only cursor. next advances to the following row,
 * and the getters read cells from the current row, either by position or by column name through
 * the shared ResultSetMetaData.
 */
package com.prinenor.mspbridgeplugin.plugins.database;

import java.util.List;
import java.util.Vector;

public class ResultSet {

    private List<Object[]> rows = new Vector<Object[]>();

    private ResultSetMetaData metaData;

    /**
     * Starts before the first row, so next must be called before any getter. A getter called
     * before that, or after next has returned false, throws.
     */
    private int currentRowIndex = -1;

    public ResultSet(ResultSetMetaData metaData) {
        this.metaData = metaData;
    }

    void addRow(Object[] row) {
        rows.add(row);
    }

    public int getRowCount(){
        return rows.size();
    }

    public boolean next() {
        currentRowIndex ++;
        if(currentRowIndex < rows.size()) {
            return true;
        } else {
            return false;
        }
    }
    public Object getObject(int columnIndex) {
        Object[] currentRow = rows.get(currentRowIndex);
        return currentRow[columnIndex];
    }
    public Object getObjectByName(String columnName) {
        int columnIndex = metaData.getColumenIndex(columnName);
        return getObject(columnIndex);
    }
    public String getString(int columnIndex) {
        return (String) getObject(columnIndex);
    }
    public String getStringByName(String columnName) {
        return (String) getObjectByName(columnName);
    }

    public ResultSetMetaData getMetaData() {
        return metaData;
    }
}
