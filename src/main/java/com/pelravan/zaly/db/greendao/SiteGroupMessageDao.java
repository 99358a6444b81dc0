/*
 * Stores SiteGroupMessage objects in a twelve-column SQLite table through the hooks greenDAO's
 * AbstractDao calls. On a write, a bindValues overload copies the getters into statement slots 1
 * to 12. On a read, readEntity builds or refills an object from the same positions, shifted by a
 * cursor offset. After an insert, updateKeyAfterInsert puts the rowid SQLite assigned into rowId,
 * which getKey and hasKey then report. createTable has to run before any of this, and it also adds
 * a unique index over SITE_ROW_ID and MSG_ID.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteGroupMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteGroupMessage and the SITE_GROUP_MESSAGE table. A group message, keyed by the autoincrement _id column.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteGroupMessageDao extends AbstractDao<SiteGroupMessage, Long> {

    /**
     * This has to match the table name in createTable and dropTable, whose SQL spells the name out
     * itself instead of using this constant.
     */
    public static final String TABLENAME = "SITE_GROUP_MESSAGE";

    public SiteGroupMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true, both the table statement and the index statement get IF NOT
     * EXISTS, so a second call on an existing database does nothing. That call also adds no
     * columns to an older table. SQLite treats NULLs as distinct in a unique index, so rows whose
     * SITE_ROW_ID or MSG_ID is null are never caught as duplicates: two rows with SITE_ROW_ID 5
     * and no MSG_ID both insert.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid. AUTOINCREMENT keeps an id from
        // being handed out again after its row is deleted. The NOT NULL columns are the ones
        // backed by primitive int or long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_GROUP_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ROW_ID\" INTEGER," +
                "\"MSG_ID\" TEXT," +
                "\"FROM_USER_ID\" TEXT," +
                "\"GROUP_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"MSG_TYPE\" INTEGER NOT NULL ," +
                "\"MSG_STATUS\" INTEGER NOT NULL ," +
                "\"SEND_MSG_TIME\" INTEGER NOT NULL ," +
                "\"SERVER_MSG_TIME\" INTEGER NOT NULL ," +
                "\"RECEIVE_MSG_TIME\" INTEGER NOT NULL ," +
                "\"LOCAL_MSG_TIME\" INTEGER NOT NULL );");
        // A message delivered twice (two syncs, two links) is stored once; the second insert fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SITE_GROUP_MESSAGE_SITE_ROW_ID_MSG_ID ON \"SITE_GROUP_MESSAGE\" (\"SITE_ROW_ID\" ASC,\"MSG_ID\" ASC);");
    }

    /**
     * Dropping the table also removes its unique index, so a later createTable rebuilds both.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_GROUP_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Slots are 1-based and follow createTable's column order: slot 1 is _id, slot 7 is MSG_TYPE
     * and slot 12 is LOCAL_MSG_TIME. A null object field is skipped, so its slot stays NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteGroupMessage entity) {
        // greenDAO can reuse the statement for the next entity. Without clearing, a field that is
        // null now would keep the previous entity's value in its slot.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // If rowId is null, slot 1 stays NULL and SQLite picks the next id. If rowId is set, the
        // row is written with exactly that id.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long siteRowId = entity.getSiteRowId();
        if (siteRowId != null) {
            stmt.bindLong(2, siteRowId);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // Primitive fields are bound every time, which matches their NOT NULL columns.
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getMsgStatus());
        stmt.bindLong(9, entity.getSendMsgTime());
        stmt.bindLong(10, entity.getServerMsgTime());
        stmt.bindLong(11, entity.getReceiveMsgTime());
        stmt.bindLong(12, entity.getLocalMsgTime());
    }

    /**
     * This uses the same slot layout as the DatabaseStatement overload but takes a raw Android
     * SQLiteStatement. Any column change has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteGroupMessage entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long siteRowId = entity.getSiteRowId();
        if (siteRowId != null) {
            stmt.bindLong(2, siteRowId);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getMsgStatus());
        stmt.bindLong(9, entity.getSendMsgTime());
        stmt.bindLong(10, entity.getServerMsgTime());
        stmt.bindLong(11, entity.getReceiveMsgTime());
        stmt.bindLong(12, entity.getLocalMsgTime());
    }

    /**
     * Reads only _id at the offset, without building an entity. It returns null when the column is
     * NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each cursor position is the offset plus the column index, so with offset 0, CONTENT is at 5
     * and LOCAL_MSG_TIME at 11. A nonzero offset lets these columns come after other columns in
     * the same row. Only the nullable columns are checked with isNull, so Long fields come back
     * null rather than 0.
     */
    @Override
    public SiteGroupMessage readEntity(Cursor cursor, int offset) {
        SiteGroupMessage entity = new SiteGroupMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getLong(offset + 8),
                cursor.getLong(offset + 9),
                cursor.getLong(offset + 10),
                cursor.getLong(offset + 11)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object from the row, using the same positions as the
     * constructor overload above. Both overloads have to change together.
     */
    @Override
    public void readEntity(Cursor cursor, SiteGroupMessage entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteRowId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setMsgStatus(cursor.getInt(offset + 7));
        entity.setSendMsgTime(cursor.getLong(offset + 8));
        entity.setServerMsgTime(cursor.getLong(offset + 9));
        entity.setReceiveMsgTime(cursor.getLong(offset + 10));
        entity.setLocalMsgTime(cursor.getLong(offset + 11));
    }

    /**
     * SQLite's rowid equals _id here because _id is INTEGER PRIMARY KEY. Storing it on the entity
     * lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SiteGroupMessage entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * Returns null when given a null entity, while hasKey below needs a non-null one.
     */
    @Override
    public Long getKey(SiteGroupMessage entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * False means this object carries no id yet, for example one built before its first insert.
     */
    @Override
    public boolean hasKey(SiteGroupMessage entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SiteGroupMessage, one per column, in column order.
     */
    public static class Properties {
        /**
         * Each ordinal has to equal the cursor position and the column order in createTable. Query
         * conditions use columnName, so Properties.msgId.eq(x) filters on MSG_ID. Only rowId is
         * flagged as the primary key.
         */
        public final static Property rowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property siteRowId = new Property(1, Long.class, "siteRowId", false, "SITE_ROW_ID");
        public final static Property msgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property fromUserId = new Property(3, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property groupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property msgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property msgStatus = new Property(7, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property sendMsgTime = new Property(8, long.class, "sendMsgTime", false, "SEND_MSG_TIME");
        public final static Property serverMsgTime = new Property(9, long.class, "serverMsgTime", false, "SERVER_MSG_TIME");
        public final static Property receiveMsgTime = new Property(10, long.class, "receiveMsgTime", false, "RECEIVE_MSG_TIME");
        public final static Property localMsgTime = new Property(11, long.class, "localMsgTime", false, "LOCAL_MSG_TIME");
    }

}
