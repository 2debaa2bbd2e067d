/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher). SQLCipher is
 * served, but its native library is built for Android and cannot load on the JVM that runs
 * Robolectric. This stand-in stores through Android's own SQLite, so the file is NOT encrypted; it
 * keeps a SHA-256 of the key in "<file>.key" beside the database and refuses a wrong key (or a key
 * for a plain database that already holds data) as SQLCipher does: "file is not a database".
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public static synchronized SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        File file = new File(path);
        File keyFile = new File(path + ".key");
        String hash = password == null || password.isEmpty() ? "" : sha256(password);
        try {
            if (!file.exists() || file.length() == 0) {
                writeKey(keyFile, hash);
            } else {
                String stored = keyFile.exists() ? new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8) : "";
                if (!stored.equals(hash)) {
                    throw new SQLiteException("file is not a database: " + path);
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLiteException(e.toString());
        }
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    private static void writeKey(File keyFile, String hash) throws java.io.IOException {
        FileOutputStream out = new FileOutputStream(keyFile);
        try {
            out.write(hash.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
