/*
 * Each saved Msg becomes one row holding its full JSON, plus Account, a normalised MsgType and
 * MsgPushTime as columns used only to filter and sort. list queries one account and type, newest
 * time first, and rebuilds each Msg from its JSON.
 */
package com.velrerel.dronecontrolsys.greendao.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrerel.dronecontrolsys.greendao.entity.Msg;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the messages a user has read (the server drops them once read). Rows are kept
 * per account; primary = personal messages, secondary = system messages. Newest first.
 */
public class MsgRepository extends SQLiteOpenHelper {

    public MsgRepository(Context context) {
        super(context.getApplicationContext(), "msg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MsgAccountId alone is the key, not paired with Account, so saving the same id under
        // another account replaces the earlier row.
        db.execSQL("CREATE TABLE msg (MsgAccountId TEXT PRIMARY KEY, Account TEXT, MsgType TEXT, MsgPushTime TEXT, Json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveMsg(String account, Msg msg) {
        ContentValues values = new ContentValues();
        values.put("MsgAccountId", msg.getMsgAccountId());
        values.put("Account", account);
        // Any MsgType other than "1", including null, is stored as "2", so listSecondary returns
        // every non-personal message.
        values.put("MsgType", msg.isPrimary() ? "1" : "2");
        values.put("MsgPushTime", msg.MsgPushTime);
        values.put("Json", DroneDataUtils.toJson(msg));
        // CONFLICT_REPLACE makes saving a message again overwrite its row instead of adding a
        // duplicate.
        getWritableDatabase().insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Msg> listPrimary(String account) {
        return list(account, "1");
    }

    public List<Msg> listSecondary(String account) {
        return list(account, "2");
    }

    private List<Msg> list(String account, String type) {
        List<Msg> msgs = new ArrayList<>();
        // String.valueOf keeps a null account out of the bind args, which do not accept null; it
        // is then matched as the text "null".
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT Json FROM msg WHERE Account = ? AND MsgType = ? ORDER BY MsgPushTime DESC",
                new String[]{String.valueOf(account), type});
        try {
            while (cursor.moveToNext()) {
                msgs.add(DroneDataUtils.fromJson(Msg.class, cursor.getString(0)));
            }
        } finally {
            // Closed in finally so a failing fromJson does not leak the cursor.
            cursor.close();
        }
        return msgs;
    }
}
