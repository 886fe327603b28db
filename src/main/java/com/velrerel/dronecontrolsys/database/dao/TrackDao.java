/*
 * Stores and reads track records in the fixed database track.db, so every TrackDao uses the same
 * store. Tracks can be saved one at a time or in bulk, read in pages with the newest time first,
 * and fetched or deleted by Id.
 */
package com.velrerel.dronecontrolsys.database.dao;

import com.velrerel.dronecontrolsys.bean.MTrack;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class TrackDao extends BaseDbManager {
    private static final String dbName = "track.db";
    public TrackDao() {
        super(dbName);
    }

    public void save(MTrack msg) throws DbException {
        db.saveBindingId(msg);
    }

    public void save(ArrayList<MTrack> trackList) throws DbException {
        db.saveBindingId(trackList);
    }

    /**
     * Page 1 starts at offset 0, and page 2 with pageSize 10 skips 10 rows; time is sorted in
     * descending order.
     */
    public List<MTrack> findPage(int page, int pageSize) throws DbException {
        return db.selector(MTrack.class)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .orderBy("time", true)
                .findAll();
    }
    public MTrack findById(int id) throws DbException {
        return db.selector(MTrack.class)
                .where(WhereBuilder.b("Id", "=", id))
                .findFirst();
    }

    public void deleteById(int id) throws DbException {
        db.delete(MTrack.class, WhereBuilder.b("Id", "=",id));
    }
}
