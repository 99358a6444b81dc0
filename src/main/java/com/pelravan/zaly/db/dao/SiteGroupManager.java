/*
 * Static helpers that read and write SiteGroup rows through one SiteGroupDao, fetched from the
 * app's DAO session when the class loads. Writes are upserts: save and saveMerged look up the
 * stored row with findByGroupId and reuse its primary key, so callers may pass fresh or detached
 * objects. That lookup matches on groupId alone, across all sites, while the paging and search
 * queries are limited to one site row id. hide and markDeleted do not delete anything; they only
 * store a negative status.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteGroupDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;

import java.util.ArrayList;
import java.util.List;

public class SiteGroupManager {

    /**
     * Set once in the static block, so the app's DAO session must already exist the first time any
     * method here is called.
     */
    private static SiteGroupDao siteGroupDao;

    static {
        siteGroupDao = DuckChatApp.getInstance().getDaoSession().getSiteGroupDao();
    }

    public static void saveAll(List<SiteGroup> groups) {
        for (SiteGroup group : groups) {
            save(group);
        }
    }

    /**
     * Returns one page of a site's groups that have a non-empty groupId and groupType 0, sorted by
     * name. For example, offset 20 with pageCount 20 returns the 21st to 40th group.
     */
    public static List<SiteGroup> querySitePage(Site site, int offset, int pageCount) {
        return siteGroupDao.queryBuilder()
                .where(SiteGroupDao.Properties.siteRowId.eq(site.getId()))
                .where(SiteGroupDao.Properties.groupId.notEq(""))
                .where(SiteGroupDao.Properties.groupType.eq(0))
                .orderAsc(SiteGroupDao.Properties.name)
                .offset(offset)
                .limit(pageCount)
                .build()
                .list();
    }

    public static void save(SiteGroup siteGroup) {
        // detachAll clears the identity cache, so findByGroupId reads the stored row and not a
        // cached object that could be siteGroup itself.
        siteGroupDao.detachAll();
        SiteGroup historyGroup = findByGroupId(siteGroup.getGroupId());
        if (historyGroup == null) {
            // A null id makes greenDAO assign a new key, so an id carried over from elsewhere
            // cannot collide with an existing row.
            siteGroup.setId(null);
            siteGroupDao.insert(siteGroup);
        } else {
            siteGroup.setId(historyGroup.getId());
            siteGroupDao.update(siteGroup);
        }
    }

    /**
     * Works like save, except that an existing row keeps its stored local settings instead of
     * taking the incoming object's.
     */
    public static void saveMerged(SiteGroup siteGroup) {
        siteGroupDao.detachAll();
        SiteGroup historyGroup = findByGroupId(siteGroup.getGroupId());
        if (historyGroup == null) {
            siteGroup.setId(null);
            siteGroupDao.insert(siteGroup);
        } else {
            siteGroup.setId(historyGroup.getId());
            siteGroup.setLocalSettings(historyGroup.getLocalSettings());
            siteGroupDao.update(siteGroup);
        }
    }

    /**
     * Sets status -1 and goes through save, so a group that is not stored yet gets inserted.
     */
    public static void hide(SiteGroup siteGroup) {
        siteGroup.setStatus(-1);
        save(siteGroup);
    }

    /**
     * Sets status -2 with a plain update, so siteGroup must already carry a stored row's id;
     * unlike hide, this never inserts.
     */
    public static void markDeleted(SiteGroup siteGroup) {
        siteGroup.setStatus(-2);
        siteGroupDao.update(siteGroup);
    }

    /**
     * Returns the first row with this groupId on any site, or null. No order is set, so if
     * duplicates exist, which one is returned is not defined.
     */
    public static SiteGroup findByGroupId(String groupId) {
        List<SiteGroup> results = siteGroupDao.queryBuilder()
                .where(SiteGroupDao.Properties.groupId.eq(groupId))
                .build()
                .list();

        if (results.isEmpty()) {
            return null;
        } else {
            return results.get(0);
        }

    }

    /**
     * Matches groupId within a single site row id and returns null when nothing matches.
     */
    public static SiteGroup findByIdAndName(long siteRowId, String groupId) {
        List<SiteGroup> results = siteGroupDao.queryBuilder()
                .where(SiteGroupDao.Properties.groupId.eq(groupId))
                .where(SiteGroupDao.Properties.siteRowId.eq(siteRowId))
                .build()
                .list();

        if (results != null && ! results.isEmpty()) {
            return results.get(0);
        } else {
            return null;
        }
    }

    /**
     * Collects the groupIds of every row whose mute flag is true, across all sites.
     */
    public static List<String> listPinnedGroupIds() {
        List<String> groupIds = new ArrayList<>();
        List<SiteGroup> siteGroups = siteGroupDao.queryBuilder()
                .where(SiteGroupDao.Properties.mute.eq(true))
                .build()
                .list();

        for (SiteGroup siteGroup : siteGroups) {
            groupIds.add(siteGroup.getGroupId());
        }

        return groupIds;
    }

    /**
     * Substring match on name or nameInLatin within one site, returning at most nr rows ordered by
     * name. For example, kwd "ab" matches both "Cab" and "abc".
     */
    public static List<SiteGroup> searchGroups(long siteRowId, String kwd, int nr) {
        List<SiteGroup> list = siteGroupDao.queryBuilder()
                .where(SiteGroupDao.Properties.siteRowId.eq(siteRowId))
                .whereOr(
                        SiteGroupDao.Properties.name.like("%" + kwd + "%"),
                        SiteGroupDao.Properties.nameInLatin.like("%" + kwd + "%")
                )
                .orderAsc(SiteGroupDao.Properties.name)
                .limit(nr)
                .build()
                .list();
        return list;
    }

    public static SiteGroup getGroup(String groupId) {
        return findByGroupId(groupId);
    }

    public static void saveGroup(SiteGroup siteGroup) {
        save(siteGroup);
    }
}
