/*
 * Stores RoomItem objects in the seven-column SITE_ROOM table for greenDAO's AbstractDao.
 * bindValues writes the getters into slots 1 to 7, and readEntity reads them back from the offset
 * plus the column index. updateKeyAfterInsert stores the new rowid in the item's id. SITE_ROW_ID
 * is NOT NULL and handled as a primitive long throughout, and a unique index over SITE_ROW_ID and
 * ROOM_ID stops a second row for the same pair.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.RoomItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between RoomItem and the SITE_ROOM table. One chat-list entry of a site.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteRoomDao extends AbstractDao<RoomItem, Long> {

    /**
     * This has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SITE_ROOM";

    public SiteRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SQLite treats NULLs as distinct in a unique index, so rows with a null ROOM_ID never
     * collide: two rows with SITE_ROW_ID 3 and no ROOM_ID both insert.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_ROOM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ROW_ID\" INTEGER NOT NULL ," +
                "\"ROOM_ID\" TEXT," +
                "\"ROOM_TYPE\" INTEGER NOT NULL ," +
                "\"LAST_MSG_ID\" TEXT," +
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
        // One room per chat of a site, as findRoom expects.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SITE_ROOM_SITE_ROW_ID_ROOM_ID ON \"SITE_ROOM\" (\"SITE_ROW_ID\" ASC,\"ROOM_ID\" ASC);");
    }

    /**
     * Dropping the table also removes its unique index.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_ROOM\"";
        db.execSQL(sql);
    }

    /**
     * Slot 2 is always bound because siteRowId is a primitive. Slots 3 and 5 stay NULL when roomId
     * or lastMsgId is null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomItem entity) {
        // The statement can be reused for the next item. Without clearing, a null lastMsgId would
        // keep the previous item's value in slot 5.
        stmt.clearBindings();

        Long id = entity.getId();
        // If id is null, slot 1 stays NULL and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSiteRowId());

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        stmt.bindLong(4, entity.getRoomType());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(5, lastMsgId);
        }
        stmt.bindLong(6, entity.getUnreadCount());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    /**
     * This has the same slot layout as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. A column change has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSiteRowId());

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        stmt.bindLong(4, entity.getRoomType());

        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(5, lastMsgId);
        }
        stmt.bindLong(6, entity.getUnreadCount());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 0, ROOM_ID is at 2 and UPDATE_TIME at 6. SITE_ROW_ID is read with no isNull
     * check, since its column is NOT NULL.
     */
    @Override
    public RoomItem readEntity(Cursor cursor, int offset) {
        RoomItem entity = new RoomItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getLong(offset + 6)
        );
        return entity;
    }

    /**
     * Refills an existing item using the same positions as the constructor overload. Both
     * overloads have to change together.
     */
    @Override
    public void readEntity(Cursor cursor, RoomItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteRowId(cursor.getLong(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoomType(cursor.getInt(offset + 3));
        entity.setLastMsgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnreadCount(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    /**
     * The rowid equals _id because _id is INTEGER PRIMARY KEY, so the item can be updated or
     * deleted by id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(RoomItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoomItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null item, unlike getKey above. False means no id has been set yet.
     */
    @Override
    public boolean hasKey(RoomItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of RoomItem, one per column, in column order.
     */
    public static class Properties {
        /**
         * Ordinals match cursor positions. siteRowId is typed long.class here, matching its NOT
         * NULL column, while the key is Long.class.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteRowId = new Property(1, long.class, "siteRowId", false, "SITE_ROW_ID");
        public final static Property roomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property roomType = new Property(3, int.class, "roomType", false, "ROOM_TYPE");
        public final static Property lastMsgId = new Property(4, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property unreadCount = new Property(5, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property updateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
    }

}
