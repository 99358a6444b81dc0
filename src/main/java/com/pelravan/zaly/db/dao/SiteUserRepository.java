package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteUserDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;

import java.util.ArrayList;
import java.util.List;

public class SiteUserRepository {
    private static final SiteUserDao siteUserDao = DuckChatApp.getInstance().getDaoSession().getSiteUserDao();

    /**
     * Upsert keyed by site id and user id. On update, the stored row id, localState and relation
     * are copied into the incoming user, so a refreshed user keeps its local state and stays a
     * contact. Mutates the argument and always returns true. Upserts run one at a time, so two
     * threads saving the same new user store one row.
     */
    public static synchronized boolean saveUser(SiteUser user, Site site) {
        user.setSiteId(site.getId());
        SiteUser oldUser = findUser(site.getId(), user.getUserId());

        if (oldUser == null) {
            siteUserDao.insert(user);
        } else {
            user.setId(oldUser.getId());
            user.setLocalState(oldUser.getLocalState());
            user.setRelation(oldUser.getRelation());
            siteUserDao.update(user);
        }
        return true;
    }
    public static boolean saveUserForSite(SiteUser user, Site site) {
        return saveUserForId(user, site.getId());
    }


    /**
     * Same upsert as saveUser, except localState and relation come from the incoming user and
     * overwrite the stored values.
     */
    public static synchronized boolean saveUserForId(SiteUser user, long siteId) {
        user.setSiteId(siteId);
        SiteUser oldUser = findUser(siteId, user.getUserId());

        if (oldUser == null) {
            siteUserDao.insert(user);
        } else {
            user.setId(oldUser.getId());
            siteUserDao.update(user);
        }
        return true;
    }

    /**
     * Returns null when no row matches. unique() throws if more than one row has the same site and
     * user id.
     */
    public static SiteUser findUser(long siteId, String userId) {
        return siteUserDao.queryBuilder()
                .where(SiteUserDao.Properties.siteId.eq(siteId))
                .where(SiteUserDao.Properties.userId.eq(userId))
                .build()
                .unique();
    }

    /**
     * Spans all sites, so a user flagged on several sites appears once per site.
     */
    public static List<String> listFlaggedUserIds() {
        List<String> userIds = new ArrayList<>();
        List<SiteUser> users = siteUserDao.queryBuilder()
                .where(SiteUserDao.Properties.flagged.eq(true))
                .build()
                .list();
        for (SiteUser user : users) {
            userIds.add(user.getUserId());
        }
        return userIds;
    }

    /**
     * Contacts with relation 1, ordered by sortKey, with keys starting with a digit moved to the
     * end. Example: keys "b", "1x", "a" sort as "1x", "a", "b" and are returned as "a", "b", "1x".
     */
    public static List<SiteUser> listContacts(long siteId) {
        List<SiteUser> specialList = siteUserDao.queryBuilder()
                .where(SiteUserDao.Properties.siteId.eq(siteId))
                .where(SiteUserDao.Properties.relation.eq(1))
                .whereOr(SiteUserDao.Properties.sortKey.like("0%"),
                        SiteUserDao.Properties.sortKey.like("1%"),
                        SiteUserDao.Properties.sortKey.like("2%"),
                        SiteUserDao.Properties.sortKey.like("3%"),
                        SiteUserDao.Properties.sortKey.like("4%"),
                        SiteUserDao.Properties.sortKey.like("5%"),
                        SiteUserDao.Properties.sortKey.like("6%"),
                        SiteUserDao.Properties.sortKey.like("7%"),
                        SiteUserDao.Properties.sortKey.like("8%"),
                        SiteUserDao.Properties.sortKey.like("9%"))
                .orderAsc(SiteUserDao.Properties.sortKey)
                .build()
                .list();

        List<SiteUser> list = siteUserDao.queryBuilder()
                .where(SiteUserDao.Properties.siteId.eq(siteId))
                .where(SiteUserDao.Properties.relation.eq(1))
                .orderAsc(SiteUserDao.Properties.sortKey)
                .build()
                .list();

        // Users whose sort key starts with a digit are moved to the end
        list.removeAll(specialList);
        list.addAll(specialList);

        return list;
    }

    /**
     * The keyword goes into the LIKE patterns unescaped, so % and _ inside it act as wildcards.
     * Matches nickname or sortKey among relation-1 users and returns at most limit rows, ordered
     * by nickname.
     */
    public static List<SiteUser> searchUsers(long siteId, String keyword, int limit) {
        return siteUserDao.queryBuilder()
                .where(SiteUserDao.Properties.siteId.eq(siteId))
                .where(SiteUserDao.Properties.relation.eq(1))
                .whereOr(SiteUserDao.Properties.nickname.like("%" + keyword + "%"), SiteUserDao.Properties.sortKey.like("%" + keyword + "%"))
                .orderAsc(SiteUserDao.Properties.nickname)
                .limit(limit)
                .build()
                .list();
    }
}
