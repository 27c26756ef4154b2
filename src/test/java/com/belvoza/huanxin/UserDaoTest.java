package com.belvoza.huanxin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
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

	/** The saved rows, username to {nick, header}, read from UserDao's database. */
	public static Map<String, String[]> saved(Context app) {
		Map<String, String[]> rows = new HashMap<String, String[]>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("yybx.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT username, nick, header FROM users", null);
		while (c.moveToNext()) {
			rows.put(c.getString(0), new String[] { c.getString(1), c.getString(2) });
		}
		c.close();
		db.close();
		return rows;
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

		Map<String, String[]> saved = saved(app);
		assertEquals(3, saved.size());
		assertEquals(app.getString(R.string.Application_and_notify), saved.get("item_new_friends")[0]);
		assertNull(saved.get("item_new_friends")[1]);
		assertEquals(app.getString(R.string.group_chat), saved.get("item_groups")[0]);
		assertEquals("", saved.get("item_groups")[1]);
		assertEquals(app.getString(R.string.robot_chat), saved.get("item_robots")[0]);
	}
}
