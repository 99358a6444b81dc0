/*
 * Opens the site database through the greenDAO-generated SiteDaoMaster helper. Creating a fresh
 * database is left to the parent class. Any schema version change runs a migration over the site
 * entity tables, so existing rows are carried into the new schema rather than lost. The listener
 * hands the drop and create steps back to SiteDaoMaster, so the rebuilt tables always match the
 * current generated DAO classes.
 */
package com.pelravan.zaly.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelravan.zaly.db.greendao.SiteDao;
import com.pelravan.zaly.db.greendao.SiteDaoMaster;
import com.pelravan.zaly.db.greendao.SiteGroupDao;
import com.pelravan.zaly.db.greendao.SiteGroupMemberDao;
import com.pelravan.zaly.db.greendao.SiteGroupMessageDao;
import com.pelravan.zaly.db.greendao.SitePluginDao;
import com.pelravan.zaly.db.greendao.SiteRoomDao;
import com.pelravan.zaly.db.greendao.SiteTaskDao;
import com.pelravan.zaly.db.greendao.SiteU2MessageDao;
import com.pelravan.zaly.db.greendao.SiteUserDao;
import com.pelravan.zaly.db.greendao.SiteUserFriendDao;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class SiteDbOpenHelper extends SiteDaoMaster.OpenHelper {

    /**
     * The name is the database file name passed on to the greenDAO helper; the factory is handed
     * on unchanged.
     */
    public SiteDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    /**
     * oldVersion and newVersion are not read, so every upgrade runs the same full migration
     * whatever versions are involved.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Migrates the listed tables, recreating them through the callbacks below
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    // MigrationHelper calls this after the old tables are dropped, so the new
                    // tables take their columns from the current DAO definitions.
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        SiteDaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        // This drops every table SiteDaoMaster knows, not only the ones listed
                        // below, so an entity left out of the list is recreated empty on upgrade.
                        SiteDaoMaster.dropAllTables(db, ifExists);
                    }
                }, SiteDao.class,
                SiteGroupDao.class,
                SiteGroupMemberDao.class,
                SiteGroupMessageDao.class,
                SitePluginDao.class,
                SiteRoomDao.class,
                SiteU2MessageDao.class,
                SiteUserDao.class,
                SiteUserFriendDao.class,
                SiteTaskDao.class);

    }
}
