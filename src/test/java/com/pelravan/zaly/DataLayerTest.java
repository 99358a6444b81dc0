/*
 * Robolectric tests of the storage managers on SQLite. They cover site rows, one-to-one and group
 * messages with paging and status updates, chat rooms with unread counts and muting, group members
 * and admins, and the site table's schema upgrade. Sites come from storeSite, which also makes
 * each new site the app's current one. Messages come from small builders with a fixed type and
 * fixed defaults, and checks read back through the same managers.
 */
package com.pelravan.zaly;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelravan.zaly.db.SiteDbOpenHelper;
import com.pelravan.zaly.db.dao.ChatSessionManager;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.greendao.DaoSession;
import com.pelravan.zaly.db.greendao.SiteDaoMaster;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, through the managers as the app calls them, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static Site storeSite(String key, String userId) {
        Site site = new Site();
        site.setSiteId(key);
        // The addresses are only stored and matched here; getSiteByAddress later finds the site by
        // the IM one.
        site.setServerAddressForApi("http://127.0.0.1:9/");
        site.setServerAddressForIM("zaly://127.0.0.1:9");
        // The remark holds the session and extra config holds the user id, as the upgrade test
        // shows for the SESSION_ID column.
        site.setRemark("session-" + key);
        site.setExtraConfig(userId);
        site.setStatus(1);
        // With true the saved site becomes the current one, which the first test and
        // isCurrentUserAdmin rely on.
        site.setRowId(SiteManager.saveSite(site, true));
        return site;
    }

    private static SiteU2Message u2(Site site, String msgId, String from, String to, long time, int status) {
        SiteU2Message message = new SiteU2Message();
        message.setSiteId(site.getRowId());
        message.setMsgId(msgId);
        message.setFromUserId(from);
        message.setToUserId(to);
        // Every message here has type 2. The peer is whichever side is not the site's own user, so
        // bob→me and me→bob both file under bob.
        message.setPeerUserId(from.equals(site.getExtraConfig()) ? to : from);
        message.setServerMsgTime(time);
        message.setMsgType(2);
        message.setMsgStatus(status);
        return message;
    }

    private static SiteGroupMessage groupMessage(Site site, String msgId, String groupId, long time) {
        // Group messages always come from bob with status 4; only the id, group and time vary.
        SiteGroupMessage message = new SiteGroupMessage();
        message.setSiteRowId(site.getRowId());
        message.setMsgId(msgId);
        message.setFromUserId("bob");
        message.setGroupId(groupId);
        message.setServerMsgTime(time);
        message.setMsgType(2);
        message.setMsgStatus(4);
        return message;
    }

    @Test
    public void siteSavedAndFoundAgainByKey_keepsSessionAndMute() {
        Site site = storeSite("key-1", "me");
        long rowId = site.getRowId();
        assertEquals(rowId, DuckChatApp.getInstance().getCurrentSiteId());

        Site found = SiteManager.findActiveSiteByHost("key-1");
        assertEquals("session-key-1", found.getRemark());
        assertEquals("me", found.getExtraConfig());
        // Selected starts false; the upgrade test shows it is read from the old IS_MUTE column.
        assertFalse(found.isSelected());
        found.setSelected(true);
        found.setRemark("session-2");
        SiteManager.updateSite(found);

        Site again = SiteManager.getSite(rowId);
        assertTrue(again.isSelected());
        assertEquals("session-2", again.getRemark());
        // the same key and user again is the same row
        assertEquals(rowId, SiteManager.saveSite(again, false));
        // Still one active site after the second save.
        assertEquals(1, SiteManager.listActiveSites().size());
        assertEquals(rowId, SiteManager.getSiteByAddress("zaly://127.0.0.1:9").getRowId().longValue());

        // Disabling hides the site from both the active list and the key lookup.
        SiteManager.disableSite(again);
        assertTrue(SiteManager.listActiveSites().isEmpty());
        assertNull(SiteManager.findActiveSiteByHost("key-1"));
    }

    @Test
    public void messagesStoredPagedAndStatusUpdated() {
        Site site = storeSite("key-2", "me");
        // Inserts 25 incoming messages at times 1000 to 1024, then one own message at 2000, for 26
        // rows in all.
        for (int i = 0; i < 25; i++) {
            assertTrue(SiteMessageRepository.insertMessage(u2(site, "m" + i, "bob", "me", 1000 + i, 4)));
        }
        assertTrue(SiteMessageRepository.insertMessage(u2(site, "own-1", "me", "bob", 2000, 1)));
        // a message delivered twice is stored once
        assertFalse(SiteMessageRepository.insertMessage(u2(site, "m3", "bob", "me", 1003, 4)));

        // Id -1 asks for the newest page. Rows come newest first, so own-1 at time 2000 leads,
        // followed by m24 down to m6.
        List<SiteU2Message> first = SiteMessageRepository.listMessages(site, "bob", -1, 20);
        assertEquals(20, first.size());
        assertEquals("own-1", first.get(0).getMsgId());
        // opening the chat marks what is not delivered as failed; delivered messages stay delivered
        assertEquals(3, first.get(0).getMsgStatus());
        assertEquals(4, first.get(1).getMsgStatus());
        // Passing the last row's id fetches the older rest: 26 minus 20 leaves m5 down to m0.
        List<SiteU2Message> older = SiteMessageRepository.listMessages(site, "bob", first.get(19).getId(), 20);
        assertEquals(6, older.size());
        assertEquals("m0", older.get(5).getMsgId());

        // The arguments after the message id are pointer, status and server time, as the reads
        // below confirm.
        assertTrue(SiteMessageRepository.updateMessageState(site.getRowId(), "own-1", 55, 4, 5000));
        SiteU2Message acked = SiteMessageRepository.findMessage(site.getRowId(), "own-1");
        assertEquals(4, acked.getMsgStatus());
        assertEquals(55, acked.getPointer());
        assertEquals(5000, acked.getServerMsgTime());
        // With own-1 now at status 4, every message with bob shares that status, and the visible
        // list is expected empty.
        assertTrue(SiteMessageRepository.listVisibleMessages(site.getRowId(), "bob").isEmpty());

        for (int i = 0; i < 3; i++) {
            assertTrue(SiteGroupMessageManager.insertMessage(groupMessage(site, "g" + i, "group-1", 100 + i)));
        }
        // Three messages at times 100 to 102 with a page size of 2 give g2 and g1, newest first.
        List<SiteGroupMessage> group = SiteGroupMessageManager.listMessages(site, "group-1", -1, 2);
        assertEquals("g2", group.get(0).getMsgId());
        assertEquals(2, group.size());
        assertTrue(SiteGroupMessageManager.updateMessageState(site.getRowId(), "g0", 7, 3, 99));
        assertEquals(3, SiteGroupMessageManager.findMessage("g0", site.getRowId()).getMsgStatus());
        // Only g0, moved to status 3, is expected in the visible list.
        assertEquals(1, SiteGroupMessageManager.listVisibleMessages(site.getRowId(), "group-1").size());
    }

    @Test
    public void roomsAndUnreadCounts() {
        Site site = storeSite("key-3", "me");
        // Two incoming messages from bob make one room with two unread and b as its last message.
        ChatSessionManager.updateU2Session(u2(site, "a", "bob", "me", 10, 4), site.getRowId());
        ChatSessionManager.updateU2Session(u2(site, "b", "bob", "me", 20, 4), site.getRowId());
        // the user's own message opens no room
        ChatSessionManager.updateU2Session(u2(site, "c", "me", "carol", 30, 1), site.getRowId());
        ChatSessionManager.updateGroupSession(groupMessage(site, "g", "group-1", 40), site.getRowId());

        RoomItem bob = SiteRoomManager.findRoom(site.getRowId(), "bob");
        assertEquals(2, bob.getUnreadCount());
        assertEquals(1, bob.getType());
        assertEquals("b", bob.getLastMsgId());
        List<RoomItem> rooms = SiteRoomManager.listRooms(site.getRowId());
        assertEquals(2, rooms.size());
        // The group room, with the latest time (40), is listed first.
        assertEquals("group-1", rooms.get(0).getChatId());
        assertEquals(0, rooms.get(0).getType());
        // Three is bob's two plus the group's one.
        assertEquals(3, SiteRoomManager.getUnreadCount(site.getRowId()));

        // a muted friend's room no longer counts
        SiteUser user = new SiteUser();
        user.setUserId("bob");
        user.setMute(true);
        SiteUserRepository.saveUserForSite(user, site);
        // Only the group's one unread remains once bob's room is excluded.
        assertEquals(1, SiteRoomManager.countUnread(site.getRowId()));
        SiteRoomManager.clearUnread(site.getRowId(), "group-1");
        // Clearing the group's unread brings the count to zero, while bob's room stays excluded.
        assertEquals(0, SiteRoomManager.countUnread(site.getRowId()));
    }

    @Test
    public void groupMembersAndRoles() {
        Site site = storeSite("key-4", "u2");
        String[] users = {"u1", "u2", "u3", "u4"};
        int[] roles = {3, 2, 1, 1};
        for (int i = 0; i < users.length; i++) {
            GroupMember member = new GroupMember();
            member.setSiteId(site.getRowId());
            member.setGroupId("group-1");
            member.setUserId(users[i]);
            member.setMemberType(roles[i]);
            SiteGroupMemberManager.saveMember(member);
        }
        GroupMember promoted = new GroupMember();
        promoted.setSiteId(site.getRowId());
        promoted.setGroupId("group-1");
        promoted.setUserId("u4");
        promoted.setMemberType(2);
        // Saving u4 again with type 2 updates the existing member rather than adding a fifth.
        SiteGroupMemberManager.saveMember(promoted);

        List<GroupMember> members = SiteGroupMemberManager.listMembers(site.getRowId(), "group-1");
        assertEquals(4, members.size());
        assertEquals("u1", members.get(0).getUserId());
        assertEquals(2, SiteGroupMemberManager.getMember("group-1", site.getRowId(), "u4").getMemberType());
        assertTrue(SiteGroupMemberManager.listMembers(site.getRowId(), "group-2").isEmpty());

        SiteGroup group = new SiteGroup();
        group.setSiteId(site.getRowId());
        group.setGroupId("group-1");
        // Admins are kept as a JSON array of user ids.
        group.setAdminsJson("[\"u1\",\"u2\"]");
        SiteGroupManager.saveGroup(group);
        SiteGroup stored = SiteGroupManager.getGroup("group-1");
        assertTrue(stored.isAdmin("u1"));
        assertFalse(stored.isAdmin("u3"));
        // the signed-in user of the current site is u2
        assertTrue(stored.isCurrentUserAdmin());
    }

    @Test
    public void upgradeFromOlderSchemaKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        // A scratch database file, separate from the app's own, built by hand in the old shape.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old-site.db"), null);
        // an older SITE table without the SITE_VERSION column, and no SITE_ROOM table yet
        db.execSQL("CREATE TABLE \"SITE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"CODE\" TEXT NOT NULL, \"NAME\" TEXT,"
                + " \"LOGO\" TEXT, \"MASTERS\" TEXT, \"SERVER_ADDRESS_FOR_API\" TEXT, \"SERVER_ADDRESS_FOR_IM\" TEXT,"
                + " \"EXTRAS\" TEXT, \"LOGIN_PLUGIN_ID\" INTEGER NOT NULL, \"ACCOUNT_SAFE_PLUGIN_ID\" INTEGER NOT NULL,"
                + " \"ID_PUBK_BASE64\" TEXT, \"IS_MUTE\" INTEGER NOT NULL, \"USER_ID\" TEXT, \"SESSION_ID\" TEXT,"
                + " \"STATUS\" INTEGER NOT NULL, \"UPDATE_TIME\" INTEGER NOT NULL, \"VERSION_CODE\" INTEGER NOT NULL)");
        db.execSQL("INSERT INTO \"SITE\" (\"CODE\", \"NAME\", \"LOGIN_PLUGIN_ID\", \"ACCOUNT_SAFE_PLUGIN_ID\", \"IS_MUTE\","
                + " \"USER_ID\", \"SESSION_ID\", \"STATUS\", \"UPDATE_TIME\", \"VERSION_CODE\") VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"old-key", "Old site", 101, 105, 1, "u1", "s1", 1, 7, 10102});

        // The upgrade is called directly, from version 1 to 2, on the raw database wrapped for
        // greenDAO.
        new SiteDbOpenHelper(context, "old-site.db", null).onUpgrade(new StandardDatabase(db), 1, 2);

        // Reading through a fresh DAO session checks the upgraded table against the current entity
        // mapping.
        DaoSession session = new SiteDaoMaster(db).newSession();
        List<Site> sites = session.getSiteDao().loadAll();
        assertEquals(1, sites.size());
        Site site = sites.get(0);
        assertEquals("old-key", site.getSiteId());
        // Old columns map onto the entity: CODE to siteId, SESSION_ID to remark, IS_MUTE to
        // selected, VERSION_CODE to versionCode2.
        assertEquals("s1", site.getRemark());
        assertTrue(site.isSelected());
        assertEquals(10102, site.getVersionCode2());
        // The added SITE_VERSION column starts null for kept rows, and SITE_ROOM exists but is
        // empty.
        assertNull(site.getSiteVersion());
        assertTrue(session.getSiteRoomDao().loadAll().isEmpty());
        // Closes the scratch database so its file is not left open.
        db.close();
    }
}
