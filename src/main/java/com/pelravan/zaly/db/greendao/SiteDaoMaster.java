/*
 * Owns the database handle and schema version for the site tables. Its constructor records each
 * DAO class, so the greenDAO base master builds one DaoConfig per class, and newSession hands that
 * config map to a DaoSession, which clones it. The static helpers run each table's own create or
 * drop SQL in one fixed order. OpenHelper builds the schema when the platform creates a new
 * database file.
 */
package com.pelravan.zaly.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the site database: creates and drops all tables and opens sessions.
 * Raise SCHEMA_VERSION when a table changes; SiteDbOpenHelper.onUpgrade then migrates the rows.
 */
public class SiteDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to OpenHelper, so the version stored in the database file
     * and the one the code expects are this single value.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, the first table that already exists throws, leaving the tables
     * before it created and the ones after it missing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SiteDao.createTable(db, ifNotExists);
        SiteGroupDao.createTable(db, ifNotExists);
        SiteGroupMemberDao.createTable(db, ifNotExists);
        SiteGroupMessageDao.createTable(db, ifNotExists);
        SitePluginDao.createTable(db, ifNotExists);
        SiteRoomDao.createTable(db, ifNotExists);
        SiteTaskDao.createTable(db, ifNotExists);
        SiteU2MessageDao.createTable(db, ifNotExists);
        SiteUserDao.createTable(db, ifNotExists);
        SiteUserFriendDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists false, dropping a missing table throws; the order is the same as in
     * createAllTables.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        SiteDao.dropTable(db, ifExists);
        SiteGroupDao.dropTable(db, ifExists);
        SiteGroupMemberDao.dropTable(db, ifExists);
        SiteGroupMessageDao.dropTable(db, ifExists);
        SitePluginDao.dropTable(db, ifExists);
        SiteRoomDao.dropTable(db, ifExists);
        SiteTaskDao.dropTable(db, ifExists);
        SiteU2MessageDao.dropTable(db, ifExists);
        SiteUserDao.dropTable(db, ifExists);
        SiteUserFriendDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase and delegates to the
     * constructor below.
     */
    public SiteDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO that DaoSession builds must be registered here, because the session looks up its
     * config in the map these calls fill.
     */
    public SiteDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SiteDao.class);
        registerDaoClass(SiteGroupDao.class);
        registerDaoClass(SiteGroupMemberDao.class);
        registerDaoClass(SiteGroupMessageDao.class);
        registerDaoClass(SitePluginDao.class);
        registerDaoClass(SiteRoomDao.class);
        registerDaoClass(SiteTaskDao.class);
        registerDaoClass(SiteU2MessageDao.class);
        registerDaoClass(SiteUserDao.class);
        registerDaoClass(SiteUserFriendDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so within it an entity loaded by
        // key is cached and the same object is returned again.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers pick another scope, for example None to turn the entity cache off.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on a new database; subclasses handle upgrades.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The platform helper compares this version with the one stored in the file to decide
            // whether to call onCreate or onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false: a brand-new database has no tables yet, so a plain CREATE is used.
            createAllTables(db, false);
        }
    }
}
