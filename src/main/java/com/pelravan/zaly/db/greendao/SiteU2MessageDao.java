/*
 * Stores SiteU2Message objects in the fourteen-column SITE_U2_MESSAGE table for greenDAO's
 * AbstractDao. A bindValues overload writes the getters into slots 1 to 14. readEntity builds or
 * refills an object from the offset plus the column index. updateKeyAfterInsert sets the new rowid
 * as the entity's id. The chat room id is stored in CHAT_ROOM_ID, whose Properties entry is named
 * chatSessionId. A unique index over SITE_ID and MSG_ID is created alongside the table.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteU2Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteU2Message and the SITE_U2_MESSAGE table. A one-to-one message; CHAT_ROOM_ID is the peer's user id.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteU2MessageDao extends AbstractDao<SiteU2Message, Long> {

    /**
     * This has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SITE_U2_MESSAGE";

    public SiteU2MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true, both the table and the index statements get IF NOT EXISTS. SQLite
     * treats NULLs as distinct in a unique index, so a row with a null SITE_ID or MSG_ID never
     * collides: two rows with SITE_ID 4 and no MSG_ID both insert.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // After _id, seven columns allow NULL: SITE_ID and the six text columns. The six NOT NULL
        // columns, from MSG_TYPE through POINTER, are backed by primitive int or long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_U2_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ID\" INTEGER," +
                "\"MSG_ID\" TEXT," +
                "\"FROM_USER_ID\" TEXT," +
                "\"TO_USER_ID\" TEXT," +
                "\"CHAT_ROOM_ID\" TEXT," +
                "\"TO_DEVICE_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"MSG_TYPE\" INTEGER NOT NULL ," +
                "\"MSG_STATUS\" INTEGER NOT NULL ," +
                "\"SEND_MSG_TIME\" INTEGER NOT NULL ," +
                "\"SERVER_MSG_TIME\" INTEGER NOT NULL ," +
                "\"RECEIVE_MSG_TIME\" INTEGER NOT NULL ," +
                "\"POINTER\" INTEGER NOT NULL );");
        // A message delivered twice (two syncs, two links) is stored once; the second insert fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SITE_U2_MESSAGE_SITE_ID_MSG_ID ON \"SITE_U2_MESSAGE\" (\"SITE_ID\" ASC,\"MSG_ID\" ASC);");
    }

    /**
     * Dropping the table also removes its unique index.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_U2_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Slot 6 takes getChatRoomId under the local name chatSessionId, and slot 14 takes getPointer.
     * The slot number, not the variable name, decides the column.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteU2Message entity) {
        // The statement can be reused for the next message. Without clearing, a null CONTENT or
        // TO_DEVICE_ID would keep the previous message's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // If id is null, slot 1 stays NULL and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        String chatSessionId = entity.getChatRoomId();
        if (chatSessionId != null) {
            stmt.bindString(6, chatSessionId);
        }

        String toDeviceId = entity.getToDeviceId();
        if (toDeviceId != null) {
            stmt.bindString(7, toDeviceId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        // Slots 9 to 14 are primitives and are bound every time, which matches their NOT NULL
        // columns.
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getMsgStatus());
        stmt.bindLong(11, entity.getSendMsgTime());
        stmt.bindLong(12, entity.getServerMsgTime());
        stmt.bindLong(13, entity.getReceiveMsgTime());
        stmt.bindLong(14, entity.getPointer());
    }

    /**
     * This has the same slot layout as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. A column change has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteU2Message entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        String chatSessionId = entity.getChatRoomId();
        if (chatSessionId != null) {
            stmt.bindString(6, chatSessionId);
        }

        String toDeviceId = entity.getToDeviceId();
        if (toDeviceId != null) {
            stmt.bindString(7, toDeviceId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getMsgStatus());
        stmt.bindLong(11, entity.getSendMsgTime());
        stmt.bindLong(12, entity.getServerMsgTime());
        stmt.bindLong(13, entity.getReceiveMsgTime());
        stmt.bindLong(14, entity.getPointer());
    }

    /**
     * Reads only _id at the offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 0, CHAT_ROOM_ID is at 5, MSG_STATUS at 9 and POINTER at 13. The nullable columns
     * go through isNull, so SITE_ID comes back null rather than 0.
     */
    @Override
    public SiteU2Message readEntity(Cursor cursor, int offset) {
        SiteU2Message entity = new SiteU2Message(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getLong(offset + 10),
                cursor.getLong(offset + 11),
                cursor.getLong(offset + 12),
                cursor.getLong(offset + 13)
        );
        return entity;
    }

    /**
     * Refills an existing message using the same positions as the constructor overload. Both
     * overloads have to change together.
     */
    @Override
    public void readEntity(Cursor cursor, SiteU2Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatRoomId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToDeviceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgType(cursor.getInt(offset + 8));
        entity.setMsgStatus(cursor.getInt(offset + 9));
        entity.setSendMsgTime(cursor.getLong(offset + 10));
        entity.setServerMsgTime(cursor.getLong(offset + 11));
        entity.setReceiveMsgTime(cursor.getLong(offset + 12));
        entity.setPointer(cursor.getLong(offset + 13));
    }

    /**
     * The rowid equals _id because _id is INTEGER PRIMARY KEY, so the message can be updated or
     * deleted by id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(SiteU2Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null when given a null entity, while hasKey below needs a non-null one.
     */
    @Override
    public Long getKey(SiteU2Message entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False means no id has been set yet, for example before the message's first insert.
     */
    @Override
    public boolean hasKey(SiteU2Message entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SiteU2Message, one per column, in column order.
     */
    public static class Properties {
        /**
         * Ordinals match cursor positions. status and msgTime are the Java-side names for
         * MSG_STATUS and SERVER_MSG_TIME, so ordering by Properties.msgTime sorts on the server
         * time, not on SEND_MSG_TIME or RECEIVE_MSG_TIME.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteId = new Property(1, Long.class, "siteId", false, "SITE_ID");
        public final static Property msgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property fromUserId = new Property(3, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property toUserId = new Property(4, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property chatSessionId = new Property(5, String.class, "chatSessionId", false, "CHAT_ROOM_ID");
        public final static Property toDeviceId = new Property(6, String.class, "toDeviceId", false, "TO_DEVICE_ID");
        public final static Property content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property msgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property status = new Property(9, int.class, "status", false, "MSG_STATUS");
        public final static Property sendMsgTime = new Property(10, long.class, "sendMsgTime", false, "SEND_MSG_TIME");
        public final static Property msgTime = new Property(11, long.class, "msgTime", false, "SERVER_MSG_TIME");
        public final static Property receiveMsgTime = new Property(12, long.class, "receiveMsgTime", false, "RECEIVE_MSG_TIME");
        public final static Property pointer = new Property(13, long.class, "pointer", false, "POINTER");
    }

}
