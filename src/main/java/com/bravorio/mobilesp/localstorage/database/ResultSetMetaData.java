/*
 * Holds the column names reported by the cursor and maps between names and positions.
 */
package com.bravorio.mobilesp.localstorage.database;

public class ResultSetMetaData
{
    private String[] columnNames;

    ResultSetMetaData(String[] columnNames)
    {
        this.columnNames = columnNames;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumenName(int index)
    {
        return columnNames[index];
    }

    public int getColumenIndex(String columnName)
    {
        // Ignores case and returns the first match; returns -1 when the name is absent or no names
        // were given.
        for (int i = 0; columnNames != null && i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName))
                return i;
        }
        return -1;
    }
}
