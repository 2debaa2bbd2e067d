/*
 * In-memory table of rows copied from a cursor and read forward only. next must return true before
 * any getter is used, and each getter reads the row at currentRowIndex.
 */
package com.bravorio.mobilesp.localstorage.database;

import java.util.List;
import java.util.Vector;

public class ResultSet
{
    /**
     * Starts before the first row; with two rows, next returns true twice and false the third
     * time.
     */
    private int currentRowIndex = -1;
    private List<Object[]> rows = new Vector<Object[]>();
    private ResultSetMetaData metaData;

    public ResultSet(ResultSetMetaData metaData)
    {
        this.metaData = metaData;
    }

    void addRow(Object[] row)
    {
        rows.add(row);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public boolean next()
    {
        currentRowIndex++;
        return currentRowIndex < rows.size();
    }

    public Object getObject(int colIndex)
    {
        return rows.get(currentRowIndex)[colIndex];
    }

    public Object getObjectByName(String colName)
    {
        // The lookup ignores case; a name missing from the metadata gives index -1.
        return getObject(metaData.getColumenIndex(colName));
    }

    public String getString(int colIndex)
    {
        return (String) getObject(colIndex);
    }

    public String getStringByName(String colName)
    {
        return (String) getObjectByName(colName);
    }

    public ResultSetMetaData getMetaData()
    {
        return metaData;
    }
}
