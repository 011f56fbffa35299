/*
 * Exercises the coach's account screens against the test server: sign in from the more tab, the
 * profile reached from the work tab with sign out, and the password change. Results are read back
 * from the screens and toasts, from SystemUtil's remembered flag and uid, from App's mine entry
 * and from coach 101's server record.
 */
package com.landavik.drivercoach.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.Harness;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.DrivingServer;

/** Sign in, the profile with sign out, and the password change. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signsInFromTheMoreTab() throws Exception {
		Harness.device();
		Context app = RuntimeEnvironment.getApplication();
		MoreActivity more = Harness.tab(Harness.main(), "more");
		// Signed out, the phone field shows 未登录, and tapping it starts the login screen.
		assertEquals("未登录", text(more, R.id.mine_phone));
		more.findViewById(R.id.mine_phone).performClick();
		LoginActivity login = (LoginActivity) Harness.start(null, Shadows.shadowOf(more).getNextStartedActivity());
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// an empty field is refused before any request (a request would toast 该用户不存在)
		password.setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		password.setText("654321");
		login.findViewById(R.id.login_submit).performClick();
		// A wrong password toasts and leaves the login screen open.
		assertTrue(Harness.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		// a password with the characters a URL reserves reaches the server as typed
		DrivingServer.find(Harness.server.coaches, "Uid", 101).put("_pwd", "12&3+4 #5");
		password.setText("12&3+4 #5");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Harness.waitFor(login::isFinishing));
		// Only the empty-field and wrong-password toasts are counted, so the successful sign-in
		// shows none.
		assertEquals(2, ShadowToast.shownToastCount());
		SystemUtil su = new SystemUtil(app);
		// Success remembers the coach (flag 1, uid 101), caches the profile under mine and records
		// the device IMEI on the server.
		assertEquals(1, su.showRemember());
		assertEquals(101, su.showUid());
		assertEquals("王建国", ((Mine) App.get("mine")).getName());
		assertEquals("860000000000001", DrivingServer.find(Harness.server.coaches, "Uid", 101).get("_imei"));
		login.findViewById(R.id.login_signup).performClick();
		assertEquals(SignupActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileShowsTheCoachAndSignsOut() throws Exception {
		Harness.device();
		Harness.signIn(101);
		MainActivity main = Harness.main();
		WorkActivity work = Harness.tab(main, "work");
		work.findViewById(R.id.mine_linear).performClick();
		// The profile lists phone, name, balance, rating and service count, in that order, then
		// its two actions.
		MineActivity mine = (MineActivity) Harness.start(null, Shadows.shadowOf(work).getNextStartedActivity());
		assertEquals("个人信息\n13800000001\n王建国\n余额：\n500元\n评分：\n96分\n服务次数：\n8次\n修改密码\n退出登录\n",
				Harness.texts(mine.findViewById(android.R.id.content)));
		mine.findViewById(R.id.mine_out).performClick();
		assertTrue(mine.isFinishing());
		SystemUtil su = new SystemUtil(mine);
		// Sign out sets the remembered flag to 0 and the uid to -1, drops the cached profile, and
		// the work tab falls back to 用户.
		assertEquals(0, su.showRemember());
		assertEquals(-1, su.showUid());
		assertNull(App.get("mine"));
		assertEquals("用户", text(Harness.tab(main, "work"), R.id.mine_name));
		// Opened signed out, the profile shows its placeholder and leads to sign in.
		MineActivity out = (MineActivity) Harness.start(null, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		assertEquals("未登录", text(out, R.id.mine_phone));
		out.findViewById(R.id.mine_phone).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesThePassword() throws Exception {
		Harness.device();
		Harness.signIn(101);
		MineActivity mine = (MineActivity) Harness.start(null,
				new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mine_update).performClick();
		UpdatePasswordActivity update = (UpdatePasswordActivity) Harness.start(null,
				Shadows.shadowOf(mine).getNextStartedActivity());
		EditText old = (EditText) update.findViewById(R.id.update_password_old);
		EditText fresh = (EditText) update.findViewById(R.id.update_password_new);
		EditText again = (EditText) update.findViewById(R.id.update_password_again);
		// Checks run in order: a missing new password and a mismatch are refused at once, a wrong
		// old one only after the server answers; the new password may hold URL-reserved
		// characters.
		old.setText("123456");
		update.findViewById(R.id.update_password_submit).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		fresh.setText("ab&c+1 #");
		again.setText("abc124");
		update.findViewById(R.id.update_password_submit).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		again.setText("ab&c+1 #");
		old.setText("111111");
		update.findViewById(R.id.update_password_submit).performClick();
		assertTrue(Harness.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		old.setText("123456");
		update.findViewById(R.id.update_password_submit).performClick();
		// Success finishes the screen with 修改成功 and stores the new password exactly as typed.
		assertTrue(Harness.waitFor(update::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ab&c+1 #", DrivingServer.find(Harness.server.coaches, "Uid", 101).get("_pwd"));
	}
}
