/*
 * Stores and reads account message records in a database whose name the caller passes in, through
 * the xUtils DbManager that BaseDbManager opens. Messages can be saved one at a time or in bulk.
 * They can be read in pages, newest first, either across all accounts or for one account, and
 * looked up or deleted by their account id.
 */
package com.velrerel.dronecontrolsys.database.dao;

import com.velrerel.dronecontrolsys.bean.MAccMessage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class AccMessageDao extends BaseDbManager {
    public AccMessageDao(String dbName) {
        super(dbName);
    }

    public void save(MAccMessage msg) throws DbException {
        db.saveBindingId(msg);
    }

    public void save(ArrayList<MAccMessage> msgList) throws DbException {
        db.saveBindingId(msgList);
    }

    /**
     * Pages are 1-based, so page 3 with pageSize 20 skips 40 rows. The true flag sorts MsgPushTime
     * in descending order, so page 1 holds the newest messages.
     */
    public List<MAccMessage> findPage(int page, int pageSize) throws DbException {
        return db.selector(MAccMessage.class)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .orderBy("MsgPushTime", true)
                .findAll();
    }

    public List<MAccMessage> findPageByAccount(String accountName, int page, int pageSize) throws DbException {
        return db.selector(MAccMessage.class)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .where(WhereBuilder.b("AccountName", "=", accountName))
                .orderBy("MsgPushTime", true)
                .findAll();
    }
    /**
     * Only the first matching row is returned, even if several rows share the id.
     */
    public MAccMessage findByAccountId(String id) throws DbException {
        return db.selector(MAccMessage.class)
                .where(WhereBuilder.b("MsgAccountId", "=", id))
                .findFirst();
    }

    public void deleteByAccountId(String id) throws DbException {
        db.delete(MAccMessage.class, WhereBuilder.b("MsgAccountId", "=",id));
    }


}
