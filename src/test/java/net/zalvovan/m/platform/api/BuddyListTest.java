/*
 * Tests the buddy calls of MobilePlatform on a session opened by SignedIn, whose host holds a
 * local server with sign-in and community data. beforeSignIn registers the signed-in user, and
 * setUp adds Lin, who plays this game, and Wang, who plays another, as buddies of ME. Each helper
 * turns one listener call into a return value by waiting until an AtomicReference is filled. The
 * tests cover the played and unplayed split, profiles by cn, buddies added from contacts put in
 * DispatcherImpl.contacts, and how failures and an empty cn list are reported.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Async;
import testsupport.SignedIn;

/** The public buddy calls of the platform: buddy list by this game, user list, buddies from the phone book. */
@RunWith(RobolectricTestRunner.class)
public class BuddyListTest extends SignedIn {
	private String lin;
	private String wang;

	@Override
	protected void beforeSignIn() throws Exception {
		// Creates user 1001, nicknamed Me, ahead of the sign-in.
		user("1001", "Me");
	}

	@Before
	public void setUp() throws Exception {
		// user returns the cn that play, addBuddy and the getCn assertions use.
		lin = user("1002", "Lin");
		wang = user("1003", "Wang");
		// The game each buddy plays decides the split: chachacn is this game, pinball is not.
		host.server.community.play(lin, "chachacn");
		host.server.community.play(wang, "pinball");
		host.server.community.addBuddy(ME, lin);
		host.server.community.addBuddy(ME, wang);
	}

	private Object[] buddyList() throws Exception {
		AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		MobilePlatform.getBuddyList((result, list) -> got.set(new Object[] { result, list }));
		Async.await(() -> got.get() != null);
		return got.get();
	}

	private Result addBuddyFromContact() throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		MobilePlatform.addBuddyFromContact(host.current(), got::set);
		Async.await(() -> got.get() != null);
		return got.get();
	}

	/**
	 * Buddy and User each have their own getProfile, so each element is cast by its type; anything
	 * that is not a Buddy is cast to User.
	 */
	private static List<String> nicknames(List<? extends Object> people) {
		List<String> names = new ArrayList<String>();
		for (Object one : people) {
			names.add(one instanceof Buddy ? ((Buddy) one).getProfile().getNickName() : ((User) one).getProfile().getNickName());
		}
		return names;
	}

	@Test
	public void buddyListSplitsMyBuddiesIntoPlayedAndUnplayed() throws Exception {
		Object[] got = buddyList();

		assertEquals(0, ((Result) got[0]).getResponse());
		BuddyList list = (BuddyList) got[1];
		assertEquals("[Lin]", nicknames(list.getPlayedList()).toString());
		assertEquals("[Wang]", nicknames(list.getUnplayedList()).toString());
		// Unplayed entries keep their cn, so the row can be matched back to Wang.
		assertEquals(wang, list.getUnplayedList().get(0).getCn());
	}

	@Test
	public void userListGivesTheProfilesOfTheCns() throws Exception {
		AtomicReference<UserList> got = new AtomicReference<UserList>();
		MobilePlatform.getUserList(Arrays.asList(lin, wang), (result, list) -> got.set(list));
		Async.await(() -> got.get() != null);

		assertEquals("[Lin, Wang]", nicknames(got.get().getUserList()).toString());
		assertEquals(lin, got.get().getUserList().get(0).getCn());
	}

	@Test
	public void buddiesFromThePhoneBookSkipKnownAndBlockedUsersAndStrangers() throws Exception {
		String zhao = user("1004", "Zhao");
		// Zhao's contact is written with dashes yet is still added, so numbers match without them.
		host.server.sign.users.get(zhao).put("mobileNumber", "13800000004");
		host.server.sign.users.get(lin).put("mobileNumber", "13800000002");
		String chen = user("1005", "Chen");
		host.server.sign.users.get(chen).put("mobileNumber", "13800000005");
		host.server.community.block(ME, chen);
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Zhao").put("phone", "138-0000-0004"));
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Lin").put("phone", "13800000002"));
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Chen").put("phone", "13800000005"));
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Nobody").put("phone", "13900000000"));

		// Of the four contacts Lin is already a buddy, Chen is blocked and Nobody's number belongs
		// to no user, so only Zhao is added, giving three buddy rows with Zhao last.
		assertEquals(0, addBuddyFromContact().getResponse());
		assertEquals(3, host.server.community.buddies.size());
		assertEquals(zhao, host.server.community.buddies.get(2).getString("cn"));

		// Requests on the buddies path so far, to measure what the second run sends.
		int posts = host.server.requests("/community/v2-1/buddies").size();
		assertEquals(0, addBuddyFromContact().getResponse()); // nothing new: no add is sent
		assertEquals(posts + 2, host.server.requests("/community/v2-1/buddies").size()); // the block and buddy lists
	}

	@Test
	public void failuresReachTheListenerOrThrow() throws Exception {
		host.server.fail("/community");
		Object[] got = buddyList();
		// A failed server call reports response 65537 with the HTTP status as its message, and no
		// list.
		assertEquals(65537, ((Result) got[0]).getResponse());
		assertEquals("503", ((Result) got[0]).getMessage());
		assertNull(got[1]);
		assertEquals(65537, addBuddyFromContact().getResponse());

		try {
			// An empty cn list throws at once; the lambda fails the test if the listener is ever
			// called.
			MobilePlatform.getUserList(new ArrayList<String>(), (result, list) -> fail("no list for no cns"));
			fail("an empty cn list");
		} catch (ZalvovanNullPointerException expected) {
		}
	}
}
