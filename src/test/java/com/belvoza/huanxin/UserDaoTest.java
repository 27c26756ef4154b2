package com.belvoza.huanxin;

import android.content.Context;

import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The three contact rows that RegisterActivity stores after the chat login. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	private static User user(String name, String nick, String header) {
		User u = new User();
		u.setUsername(name);
		u.setNick(nick);
		u.setHeader(header);
		return u;
	}

	@Test
	public void contactsSavedAtEachLoginAreKeptOnce() {
		Context app = RuntimeEnvironment.getApplication();
		List<User> users = new ArrayList<User>();
		users.add(user("item_new_friends", app.getString(R.string.Application_and_notify), null));
		users.add(user("item_groups", app.getString(R.string.group_chat), ""));
		users.add(user("item_robots", app.getString(R.string.robot_chat), ""));
		new UserDao(app).saveContactList(users);
		new UserDao(app).saveContactList(users);

		Map<String, User> saved = new UserDao(app).getContactList();
		assertEquals(3, saved.size());
		assertEquals(app.getString(R.string.Application_and_notify), saved.get("item_new_friends").getNick());
		assertNull(saved.get("item_new_friends").getHeader());
		assertEquals(app.getString(R.string.group_chat), saved.get("item_groups").getNick());
		assertEquals("", saved.get("item_groups").getHeader());
		assertEquals(app.getString(R.string.robot_chat), saved.get("item_robots").getNick());
	}
}
