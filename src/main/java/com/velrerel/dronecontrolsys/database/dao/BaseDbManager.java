/*
 * Opens an xUtils database under a name the subclass chooses and exposes it to subclasses as the
 * protected db field. It also adds a raw SQL query helper that turns each result row into a map of
 * strings. Subclass DAOs call the name constructor first, and all their later calls go through db.
 */
package com.velrerel.dronecontrolsys.database.dao;

import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseDbManager {
    protected DbManager db;
    /**
     * The constructor is private so that subclasses must pass a database name.
     */
    private BaseDbManager() {

    }
    protected BaseDbManager(String dbName){
        DbManager.DaoConfig config = new DbManager.DaoConfig().setDbName(dbName)
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // A DbException here is only printed and not rethrown, so db keeps its default value.
        try {
            this.db = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the condition as raw SQL. Each row's map holds the value of every column named in args.
     * The result is an empty list when the cursor is null or has no rows.
     */
    protected ArrayList<ArrayMap<String,String>> query(String condition,String... args) throws DbException{
        ArrayList<ArrayMap<String,String>> records = new ArrayList<>();
        // The condition is the whole SQL statement, and args only choose which result columns get
        // copied; for example, args "a" and "b" give each row a map with keys a and b.
        Cursor cursor = db.execQuery(condition);
        try {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ArrayMap<String, String> recordMap = new ArrayMap<>();
                for (String arg : args) {
                    int index = cursor.getColumnIndex(arg);
                    recordMap.put(arg, cursor.getString(index));
                }
                records.add(recordMap);
            }
        }
        } finally {
            // Closing the cursor in finally frees it even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
