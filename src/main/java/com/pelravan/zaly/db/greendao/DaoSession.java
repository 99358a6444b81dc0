/*
 * Builds and holds the DAOs for one database session. The constructor takes the master's map of
 * DaoConfig objects, clones the entry for each DAO class and sets that clone's identity scope to
 * the requested type. It then registers each DAO under its entity class, so the greenDAO base
 * session can route generic entity calls such as insert or load to the right DAO. The getters hand
 * out these same instances for the life of the session.
 */
package com.pelravan.zaly.db.greendao;

import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteInfo;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.db.model.SiteUserFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table. Each DAO gets its own copy of the master's config, with the identity
 * scope of this session, so a row loaded twice is the same instance.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * All DAO fields are final and set exactly once in the constructor, before registration.
     */
    private final SiteDao siteDao;
    private final SiteGroupDao siteGroupDao;
    private final SiteGroupMemberDao siteGroupMemberDao;
    private final SiteGroupMessageDao siteGroupMessageDao;
    private final SitePluginDao sitePluginDao;
    private final SiteRoomDao siteRoomDao;
    private final SiteTaskDao siteTaskDao;
    private final SiteU2MessageDao siteU2MessageDao;
    private final SiteUserDao siteUserDao;
    private final SiteUserFriendDao siteUserFriendDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes below; a missing entry makes
     * config() fail on clone with a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        siteDao = new SiteDao(config(daoConfigMap, SiteDao.class, type), this);
        siteGroupDao = new SiteGroupDao(config(daoConfigMap, SiteGroupDao.class, type), this);
        siteGroupMemberDao = new SiteGroupMemberDao(config(daoConfigMap, SiteGroupMemberDao.class, type), this);
        siteGroupMessageDao = new SiteGroupMessageDao(config(daoConfigMap, SiteGroupMessageDao.class, type), this);
        sitePluginDao = new SitePluginDao(config(daoConfigMap, SitePluginDao.class, type), this);
        siteRoomDao = new SiteRoomDao(config(daoConfigMap, SiteRoomDao.class, type), this);
        siteTaskDao = new SiteTaskDao(config(daoConfigMap, SiteTaskDao.class, type), this);
        siteU2MessageDao = new SiteU2MessageDao(config(daoConfigMap, SiteU2MessageDao.class, type), this);
        siteUserDao = new SiteUserDao(config(daoConfigMap, SiteUserDao.class, type), this);
        siteUserFriendDao = new SiteUserFriendDao(config(daoConfigMap, SiteUserFriendDao.class, type), this);

        // Keys are entity classes, not DAO classes: RoomItem maps to siteRoomDao and SiteInfo to
        // siteTaskDao, so look here rather than at the names to find an entity's DAO.
        registerDao(Site.class, siteDao);
        registerDao(SiteGroup.class, siteGroupDao);
        registerDao(GroupMember.class, siteGroupMemberDao);
        registerDao(SiteGroupMessage.class, siteGroupMessageDao);
        registerDao(SitePlugin.class, sitePluginDao);
        registerDao(RoomItem.class, siteRoomDao);
        registerDao(SiteInfo.class, siteTaskDao);
        registerDao(SiteU2Message.class, siteU2MessageDao);
        registerDao(SiteUser.class, siteUserDao);
        registerDao(SiteUserFriend.class, siteUserFriendDao);
    }

    /**
     * Gives one DAO its own config for this session, with the given identity scope type.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Clones first so the scope is set on a private copy; setting it on the shared map entry
        // would leave every session of this master with the same entity cache.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Each getter returns the instance built in the constructor; it never changes for this
     * session.
     */
    public SiteDao getSiteDao() {
        return siteDao;
    }

    public SiteGroupDao getSiteGroupDao() {
        return siteGroupDao;
    }

    public SiteGroupMemberDao getSiteGroupMemberDao() {
        return siteGroupMemberDao;
    }

    public SiteGroupMessageDao getSiteGroupMessageDao() {
        return siteGroupMessageDao;
    }

    public SitePluginDao getSitePluginDao() {
        return sitePluginDao;
    }

    public SiteRoomDao getSiteRoomDao() {
        return siteRoomDao;
    }

    public SiteTaskDao getSiteTaskDao() {
        return siteTaskDao;
    }

    public SiteU2MessageDao getSiteU2MessageDao() {
        return siteU2MessageDao;
    }

    public SiteUserDao getSiteUserDao() {
        return siteUserDao;
    }

    public SiteUserFriendDao getSiteUserFriendDao() {
        return siteUserFriendDao;
    }
}
