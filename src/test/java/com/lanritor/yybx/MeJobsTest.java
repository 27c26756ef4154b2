/*
 * Robolectric tests of the Me screen and the screens its rows open. Each test logs a user in
 * through Backend.loggedInUser, which returns that user's mobile number. It then builds an
 * activity, drives it with Backend.type and Backend.click, and checks the latest toast, the next
 * started intent and the state reported by Backend.SERVER. Nickname and password changes are
 * checked both on the server and in local storage. The phone test walks through three activities
 * in turn, building each from the intent the previous one started.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvoza.Backend;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me: profile and its rows, nickname, password, phone, followed topics. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Application context shared by every test and handed to Backend.loggedInUser and the Port
	 * calls.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void meShowsProfileAndEachRowOpensItsScreen() throws Exception {
		// The returned mobile is what the profile header must show, so the wait below keys on it
		// rather than on a fixed delay.
		String mobile = Backend.loggedInUser(app);
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The profile arrives asynchronously, so the name is compared only after the phone field
		// matches.
		Backend.waitFor(() -> Backend.text(a, R.id.phone).equals(mobile));
		assertEquals(Backend.SERVER.nickname(mobile), Backend.text(a, R.id.name));

		// rows and screens are parallel arrays: the row at index i must open the activity at index
		// i of screens, so adding a row means adding its screen at the same position.
		int[] rows = {R.id.name_rl, R.id.mobile_rl, R.id.changepassword_rl, R.id.Information_collection_ll,
				R.id.focus_topic_ll, R.id.message_ll, R.id.about_rl};
		Class<?>[] screens = {NickNameActivity.class, BindingMobilePhoneActivity.class, ChangePasswordActivity.class,
				InformationCollectionActivity.class, MyFousTopicActivity.class, MessagesActivity.class,
				AbountYYBXActivity.class};
		for (int i = 0; i < rows.length; i++) {
			Backend.click(a.findViewById(rows[i]));
			// getNextStartedActivity takes the oldest unread intent, so each click's intent is
			// checked before the next click; a click that started nothing would give null and fail
			// on getComponent.
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the phone row passes the current number on, under the extra key mobilephone,
			// the same key the phone test builds BindingMobilePhoneActivity with.
			if (rows[i] == R.id.mobile_rl) {
				assertEquals(mobile, started.getStringExtra("mobilephone"));
			}
		}
	}

	@Test
	public void nicknameRefusesBlankAndSavesNewName() throws Exception {
		String mobile = Backend.loggedInUser(app);
		NickNameActivity a = Robolectric.buildActivity(NickNameActivity.class).setup().get();
		// Three spaces must count as blank, so the screen has to trim the input before its empty
		// check.
		Backend.type(a, R.id.nickname, "   ");
		Backend.click(a.findViewById(R.id.confirm));
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());

		Backend.type(a, R.id.nickname, "贝贝妈妈");
		Backend.click(a.findViewById(R.id.confirm));
		// The save is asynchronous; the activity finishing marks it done, after which the toast,
		// the server and LocalData must all hold the new name.
		Backend.waitFor(a::isFinishing);
		assertEquals("昵称修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("贝贝妈妈", Backend.SERVER.nickname(mobile));
		assertEquals("贝贝妈妈", LocalData.getIntance().getName());
	}

	@Test
	public void passwordRefusesIncompleteMismatchedAndShortEntries() throws Exception {
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each row holds old password, new password, repeat and expected toast: an empty old
		// password, a repeat that differs in its last character, and a five-character password,
		// one short of six.
		String[][] cases = {{"", "abc123", "abc123", "请确保信息填写完整！"},
				{"123456", "abc123", "abc124", "新密码输入不一致！"},
				{"123456", "abc12", "abc12", "密码不能少于6位！"}};
		for (String[] c : cases) {
			Backend.type(a, R.id.old_password, c[0]);
			Backend.type(a, R.id.new_password, c[1]);
			Backend.type(a, R.id.new_password2, c[2]);
			Backend.click(a.findViewById(R.id.confirm));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected entries may close the screen; the same activity serves all three
		// cases.
		assertFalse(a.isFinishing());
	}

	@Test
	public void passwordChangeNeedsTheOldOneAndIsSaved() throws Exception {
		String mobile = Backend.loggedInUser(app);
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The wrong old password must be refused, which the server still holding 123456 confirms.
		Backend.type(a, R.id.old_password, "654321");
		Backend.type(a, R.id.new_password, "abc123");
		Backend.type(a, R.id.new_password2, "abc123");
		Backend.click(a.findViewById(R.id.confirm));
		Backend.toast("原密码不正确！");
		assertEquals("123456", Backend.SERVER.password(mobile));

		// Only the old password is retyped; both new-password fields keep abc123 from the first
		// attempt.
		Backend.type(a, R.id.old_password, "123456");
		Backend.click(a.findViewById(R.id.confirm));
		Backend.waitFor(a::isFinishing);
		// The new password must also land in the loginYouYouBeiXun preferences, and a fresh login
		// with it must parse to 1.
		assertEquals("abc123", app.getSharedPreferences("loginYouYouBeiXun", 0).getString("password", null));
		assertEquals(1, (int) ParserBX.getInstance().loginJson(
				Backend.reply(h -> Port.getInstance().login(app, mobile, "abc123", h))));
	}

	@Test
	public void phoneChangesWithTheCodeSentToTheNewNumber() throws Exception {
		String mobile = Backend.loggedInUser(app);
		BindingMobilePhoneActivity b = Robolectric.buildActivity(BindingMobilePhoneActivity.class,
				new Intent(app, BindingMobilePhoneActivity.class).putExtra("mobilephone", mobile)).setup().get();
		assertEquals(mobile, Backend.text(b, R.id.mobile));
		Backend.click(b.findViewById(R.id.changemobilephone));
		// Backend.next(b) hands the intent that the change button started to the next builder.
		ChangMobilePhoneActivity c = Robolectric.buildActivity(ChangMobilePhoneActivity.class, Backend.next(b)).setup().get();
		// A ten-digit number must fail the format check, and no next screen may start.
		Backend.type(c, R.id.new_mobile, "2390000123");
		Backend.click(c.findViewById(R.id.next));
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());

		String newMobile = Backend.newMobile();
		Backend.type(c, R.id.new_mobile, newMobile);
		Backend.click(c.findViewById(R.id.next));
		VerificationCodeActivity v = Robolectric.buildActivity(VerificationCodeActivity.class, Backend.next(c)).setup().get();
		Backend.toast("验证码发送成功!");
		// After the code is sent, the next button on the previous screen must be clickable again.
		assertTrue(c.findViewById(R.id.next).isClickable());
		String code = Backend.SERVER.lastCode(newMobile);
		// Picks a code sure to differ from the sent one: 0000, or 1111 when 0000 was sent.
		Backend.type(v, R.id.verificationCode, code.equals("0000") ? "1111" : "0000");
		Backend.click(v.findViewById(R.id.confim));
		Backend.toast("系统异常！");
		Backend.type(v, R.id.verificationCode, code);
		// While offline, the confirm button must become clickable again after the failed request;
		// offline is reset in finally so later steps and tests reach the server.
		Backend.offline(true);
		try {
			Backend.click(v.findViewById(R.id.confim));
			Backend.waitFor(() -> v.findViewById(R.id.confim).isClickable());
		} finally {
			Backend.offline(false);
		}
		// Retried online with the right code: the number moves on the server, so the old mobile
		// has no nickname and the new one has.
		Backend.click(v.findViewById(R.id.confim));
		assertEquals(MyActivity.class.getName(), Backend.next(v).getComponent().getClassName());
		assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.SERVER.nickname(mobile));
		assertNotNull(Backend.SERVER.nickname(newMobile));
	}

	@Test
	public void followedTopicIsListedAndUnfollowedByLongPress() throws Exception {
		String mobile = Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		Backend.reply(h -> Port.getInstance().starredtopics(app, sid, "3", h));
		MyFousTopicActivity a = Robolectric.buildActivity(MyFousTopicActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview1);
		View empty = a.findViewById(R.id.noData_ll);
		Backend.waitFor(() -> list.getCount() == 3);

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(Backend.SERVER.starredTopic(mobile, "3"));
	}
}
