/*
 * Static helpers over GroupMember rows, which are identified by group id, site row id and user id
 * together. saveMember upserts by looking up that triple with findMember and reusing the stored
 * row id. The list queries skip rows with an empty userId and put higher roles first. Deletions
 * run as bulk SQL deletes, which leave already-loaded member objects in greenDAO's cache.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteGroupMemberDao;
import com.pelravan.zaly.db.model.GroupMember;

import java.util.List;

public class SiteGroupMemberManager {

    /**
     * Fetched once at class load from the app's DAO session.
     */
    private static SiteGroupMemberDao siteGroupMemberDao;

    static {
        siteGroupMemberDao = DuckChatApp.getInstance().getDaoSession().getSiteGroupMemberDao();
    }

    /**
     * findMember uses unique(), so if two stored rows share this triple, the call throws instead
     * of picking one.
     */
    public static void saveMember(GroupMember member) {
        GroupMember historyMember = findMember(member.getGroupId(), member.getSiteRowId(), member.getUserId());
        if (historyMember == null) {
            member.setRowId(null);
            siteGroupMemberDao.insert(member);
        } else {
            member.setRowId(historyMember.getRowId());
            siteGroupMemberDao.update(member);
        }
    }

    /**
     * Returns up to 9 members when isCreateGroup is true and 10 otherwise, highest role first. For
     * example, a group of 25 members with isCreateGroup true yields 9 rows.
     */
    public static List<GroupMember> listMembersLimited(long siteRowId, String groupId, boolean isCreateGroup) {
        return siteGroupMemberDao.queryBuilder().where(SiteGroupMemberDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMemberDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMemberDao.Properties.userId.notEq(""))
                .orderDesc(SiteGroupMemberDao.Properties.role)
                .limit(isCreateGroup ? 9 : 10)
                .build()
                .list();
    }

    public static List<GroupMember> listMembers(long siteRowId, String groupId) {
        return siteGroupMemberDao.queryBuilder().where(SiteGroupMemberDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMemberDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMemberDao.Properties.userId.notEq(""))
                .orderDesc(SiteGroupMemberDao.Properties.role)
                .build()
                .list();
    }

    /**
     * Only members whose role equals 1 are returned.
     */
    public static List<GroupMember> listAdmins(long siteRowId, String groupId) {

        return siteGroupMemberDao.queryBuilder().where(SiteGroupMemberDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMemberDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMemberDao.Properties.userId.notEq(""))
                .where(SiteGroupMemberDao.Properties.role.eq(1))
                .orderDesc(SiteGroupMemberDao.Properties.role)
                .build()
                .list();
    }


    /**
     * Returns null when no row matches and throws when more than one does.
     */
    public static GroupMember findMember(String groupId, long siteRowId, String userId) {

        return  siteGroupMemberDao.queryBuilder()
                .where(SiteGroupMemberDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMemberDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMemberDao.Properties.userId.eq(userId))
                .build()
                .unique();
    }

    /**
     * Removes these user ids from every group on every site in a single delete.
     */
    public static void deleteMembers(List<String> members) {
        siteGroupMemberDao.queryBuilder().where(SiteGroupMemberDao.Properties.userId.in(members)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes these users from one group of one site.
     */
    public static void deleteMembers(long siteRowId, String groupId, List<String> userIds) {
        // Objects already loaded for these users remain in greenDAO's identity cache after this
        // bulk delete.
        siteGroupMemberDao.queryBuilder().where(SiteGroupMemberDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMemberDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMemberDao.Properties.userId.in(userIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static GroupMember getMember(String groupId, long siteRowId, String userId) {
        return findMember(groupId, siteRowId, userId);
    }
}
