/*
 * Drives the coach app's 更多 screens under Robolectric against the test server that Harness holds.
 * Each test calls Harness.device() first, and the message and feedback tests also sign in coach
 * 101. A screen is opened either by clicking a row on the 更多 tab through fromMoreTab or by
 * starting its activity directly. Assertions read list rows through adapter views, messages
 * through ShadowToast, and sent data through the server's stored collections, awaiting
 * asynchronous replies with Harness.waitFor. The sign-up helpers answer the gallery pick with a
 * file and wait for each upload's toast before the form's checks go on.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.landavik.drivercoach.service.LocationService;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.activity.addprice.AddPriceActiviy;
import com.landavik.drivercoach.view.activity.home.FragmentChangeActivity;
import com.landavik.drivercoach.view.activity.home.LoginActivity;
import com.landavik.drivercoach.view.activity.home.MainActivity;
import com.landavik.drivercoach.view.activity.home.SignupActivity;
import com.landavik.drivercoach.view.activity.message.NoticeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.DrivingServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** 更多's messages, notices, feedback, the more page, sign-up and recharge. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	/** A screen opened from the 更多 tab's row. */
	private static Activity fromMoreTab(int row) {
		// The click on the tab's row only records an intent on the tab's shadow, so Harness.start
		// receives exactly the intent and extras the app built.
		Activity more = Harness.tab(Harness.main(), "more");
		more.findViewById(row).performClick();
		return Harness.start(null, Shadows.shadowOf(more).getNextStartedActivity());
	}

	/**
	 * The row is built fresh from the adapter, not taken from the list's children, so rows that
	 * are off screen can be read too. The asserts show Harness.texts giving each text followed by
	 * a newline.
	 */
	private static String row(Activity a, int i) {
		CustomListView list = a.findViewById(R.id.list);
		return Harness.texts(list.getAdapter().getView(i, null, list));
	}

	/**
	 * Counts adapter entries with the header row and any load-more footer included.
	 */
	private static int rows(Activity a) {
		return ((CustomListView) a.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void messagesPageOnAndNoticesDeleteOnLongPress() throws Exception {
		Harness.device();
		Harness.signIn(101);
		// Twelve messages for user type 1, with ids 610 to 621 and dates 2000-01-10 to 2000-01-21,
		// push the list past one page of ten.
		for (int i = 0; i < 12; i++) {
			Harness.server.messages.add(new HashMap<String, Object>(Map.of("Mid", 610 + i, "Biaoti", "旧消息" + i,
					"Neirong", "内容" + i, "Shijian", "2000-01-" + (10 + i) + " 09:00:00", "_lid", 1)));
		}
		Activity messages = fromMoreTab(R.id.mine_content_message);
		// The header row, ten messages, the 加载更多 footer.
		assertTrue(Harness.waitFor(() -> rows(messages) == 12));
		// Row 0 is the header, so row 1 is the newest message: a seeded one, ahead of the dated
		// ones added above.
		assertEquals("系统升级通知\n本周六凌晨系统升级，期间暂停预约\n", row(messages, 1));
		CustomListView list = messages.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		// The footer view handed out by the adapter loads the next page when clicked.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		// All 15 of user type 1 (604 is for students), the footer gone.
		assertTrue(Harness.waitFor(() -> rows(messages) == 16));
		// Row 15 is the last one: 旧消息0, whose 2000-01-10 date is the oldest, sorts after every
		// other message.
		assertEquals("旧消息0\n内容0\n", row(messages, 15));

		Activity notices = Harness.start(null, new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class));
		assertTrue(Harness.waitFor(() -> rows(notices) == 4));
		assertEquals("新订单提醒\n学员李娜预约了明天08:00-10:00\n", row(notices, 1));
		CustomListView noticeList = notices.findViewById(R.id.list);
		// A long press needs a laid-out child, so the test waits until the list has drawn more
		// than its header.
		assertTrue(Harness.waitFor(() -> noticeList.getChildCount() > 1));
		// Child 1 is the first notice under the header, server id 701. Once it is deleted, the
		// notice that was second moves up to row 1.
		noticeList.getChildAt(1).performLongClick();
		assertTrue(Harness.waitFor(() -> rows(notices) == 3));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(DrivingServer.find(Harness.server.notices, "Mid", 701));
		assertEquals("销单申请\n学员黄强申请取消今天18:00-20:00的订单\n", row(notices, 1));
	}

	@Test
	public void feedbackShowsRepliesAndANewOneHeadsTheList() throws Exception {
		Harness.device();
		Harness.signIn(101);
		Activity feedback = fromMoreTab(R.id.mine_content_feedback);
		// Three entries: the header and the two stored feedbacks, the unanswered one first with
		// 暂无回复 as its reply line.
		assertTrue(Harness.waitFor(() -> rows(feedback) == 3));
		assertEquals("希望增加课时统计\n暂无回复\n", row(feedback, 1));
		assertEquals("预约界面有时加载慢\n回复：已优化，感谢您的反馈\n", row(feedback, 2));
		EditText box = feedback.findViewById(R.id.feedback_edit);
		// Text that is only whitespace counts as empty, so the submit is refused locally with a
		// toast.
		box.setText("  ");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		box.setText("希望支持夜间训练");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// The sent feedback heads the list as unanswered, and the input box is cleared.
		assertTrue(Harness.waitFor(() -> rows(feedback) == 4));
		assertEquals("希望支持夜间训练\n暂无回复\n", row(feedback, 1));
		assertEquals("", box.getText().toString());
		// The server's first feedback entry is the one just sent, carrying the signed-in coach's
		// id under _uid.
		Map<String, Object> sent = Harness.server.feedback.get(0);
		assertEquals("希望支持夜间训练", sent.get("Neirong"));
		assertEquals(101, sent.get("_uid"));
	}

	/** The coach's own lists, opened signed out, ask for a sign-in and close. */
	@Test
	public void feedbackSignedOutAsksForSignIn() throws Exception {
		Harness.device();
		Activity feedback = fromMoreTab(R.id.mine_content_feedback);
		// Without a signed-in coach, the screen shows the toast, requests LoginActivity and
		// finishes itself.
		assertEquals("您还未登录，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void morePageOffersTheNewerVersionAndItsLinks() throws Exception {
		Harness.device();
		Activity more = fromMoreTab(R.id.mine_content_more);
		more.findViewById(R.id.more_update).performClick();
		// The version check is answered asynchronously, so the dialog only appears after the
		// server replies.
		assertTrue(Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1", Shadows.shadowOf(dialog).getTitle().toString());
		assertEquals("1.修复已知问题\n2.优化预约界面", Shadows.shadowOf(dialog).getMessage().toString());
		// The positive button opens the offered version's download link as an ACTION_VIEW intent.
		// Idling the main looper lets the click's posted work run before the started activity is
		// read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent download = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.driving.example/download/drivercoach-1.1.apk", download.getDataString());
		// The home row returns to FragmentChangeActivity.
		more.findViewById(R.id.more_home).performClick();
		assertEquals(FragmentChangeActivity.class.getName(),
				Shadows.shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	/** Only a higher version code than the app's (1) is an update: not the same, not a lower one. */
	@Test
	public void versionNotNewerIsLatest() throws Exception {
		Harness.device();
		Activity more = fromMoreTab(R.id.mine_content_more);
		// VersionCode is changed after the screen opened but before the click, so it is the check
		// itself that reads the equal code and answers 已是最新版本.
		Harness.server.version.put("VersionCode", 1);
		more.findViewById(R.id.more_update).performClick();
		assertTrue(Harness.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rechargeTilesHighlightAndChargingIsComing() throws Exception {
		Harness.device();
		Activity more = fromMoreTab(R.id.mine_content_more);
		more.findViewById(R.id.more_price).performClick();
		Activity price = Harness.start(null, Shadows.shadowOf(more).getNextStartedActivity());
		assertTrue(price instanceof AddPriceActiviy);
		int orange = price.getResources().getColor(R.color.orange);
		int[] tiles = { R.id.add_price_1, R.id.add_price_2, R.id.add_price_3, R.id.add_price_4 };
		int[] rows = { R.id.add_price_linear_1, R.id.add_price_linear_2, R.id.add_price_linear_3, R.id.add_price_linear_4 };
		// Each tile click colours its own row orange and the other three white. For example,
		// clicking the third tile (t = 2) leaves rows 0, 1 and 3 white; all sixteen combinations
		// are checked.
		for (int t = 0; t < 4; t++) {
			price.findViewById(tiles[t]).performClick();
			for (int r = 0; r < 4; r++) {
				assertEquals(r == t ? orange : Color.WHITE, ((ColorDrawable) price.findViewById(rows[r]).getBackground()).getColor());
			}
		}
		// Submitting only shows the coming-soon toast.
		price.findViewById(R.id.add_price_submit).performClick();
		assertEquals("充值功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	/** Picks an image from the gallery for the slot the view opens, and waits for its upload. */
	private static void pick(SignupActivity signup, int view, File image) {
		// The toast count is taken before choosing, so the wait ends on this upload's own toast
		// and not an earlier one.
		int toasts = ShadowToast.shownToastCount();
		choose(signup, view, image);
		assertTrue(Harness.waitFor(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** Picks the image from the gallery for the control; its upload is then under way. */
	private static void choose(SignupActivity signup, int view, File image) {
		signup.findViewById(view).performClick();
		// Item 1 of the source dialog is the gallery. The activity then starts an ACTION_PICK for
		// a result, which the test answers with the file's URI as if the user had picked it.
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = Shadows.shadowOf(signup).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Shadows.shadowOf(signup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	/**
	 * Waits until the latest toast matches the expected one; this serves both local form checks
	 * and server replies.
	 */
	private static void submit(SignupActivity signup, String toast) {
		signup.findViewById(R.id.signup_submit).performClick();
		assertTrue(Harness.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The form is checked in the code's order; the region comes from the device's location. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signupChecksTheFormInOrderAndSendsTheRegion() throws Exception {
		Harness.device();
		MainActivity main = Harness.main();
		// The location service is run from the intent MainActivity requested. The district it
		// stores in App is what supplies the region the application carries at the end.
		Intent location = Shadows.shadowOf(main).getNextStartedService();
		Robolectric.buildService(LocationService.class, location).create().startCommand(0, 1);
		assertTrue(Harness.waitFor(() -> App.get("district") != null));
		File image = File.createTempFile("pic", ".png");
		// The temp file gets the bytes of an image the server holds, so it decodes as a real
		// picture.
		Files.write(image.toPath(), Harness.server.images.get("coach101.png"));
		SignupActivity signup = (SignupActivity) Harness.start(null,
				new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class));
		((EditText) signup.findViewById(R.id.signup_card)).setText("330106199001011234");
		submit(signup, "请上传头像");
		// The head and the ID card's front, both picked before the server answers, land in their own slots.
		int toasts = ShadowToast.shownToastCount();
		synchronized (Harness.server) {
			choose(signup, R.id.head_frame, image);
			choose(signup, R.id.card_add_photo, image);
		}
		assertTrue(Harness.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));
		submit(signup, "请输入姓名");
		((EditText) signup.findViewById(R.id.signup_name)).setText("赵新");
		submit(signup, "请输入手机号");
		((EditText) signup.findViewById(R.id.signup_phone)).setText("13800000001");
		// Picking the card's front is not enough. The next pick on the same control fills the
		// back, as the five image keys checked at the end show.
		submit(signup, "请上传身份证正反面");
		pick(signup, R.id.card_add_photo, image);
		submit(signup, "请上传驾驶证");
		pick(signup, R.id.jiashi_add_photo, image);
		submit(signup, "请上传教练证");
		pick(signup, R.id.jiaolian_add_photo, image);
		// A head file that is no picture: the toast, and the form goes on drawing.
		File notPicture = File.createTempFile("note", ".png");
		choose(signup, R.id.head_frame, notPicture);
		assertEquals("图片过大，易导致内存溢出，请慎重选择", ShadowToast.getTextOfLatestToast());
		View head = signup.findViewById(R.id.edit_special_head2);
		// Math.max(1, …) keeps the bitmap at least 1×1, since a view that has not been laid out
		// may report zero size and Bitmap.createBitmap rejects a zero dimension.
		head.draw(new Canvas(Bitmap.createBitmap(Math.max(1, head.getWidth()), Math.max(1, head.getHeight()),
				Bitmap.Config.ARGB_8888)));
		// A coach's phone: the server's reason, and the form stays.
		submit(signup, "该手机号已经报名");
		assertFalse(signup.isFinishing());
		((EditText) signup.findViewById(R.id.signup_phone)).setText("13800000009");
		// Choosing the woman radio button is what puts sex 1 into the application; c1 was never
		// chosen here, so it is the form's own value.
		signup.findViewById(R.id.rad_woman).performClick();
		submit(signup, "提交成功，请联系驾校进行审核");
		assertTrue(signup.isFinishing());
		// Only the accepted application is stored; the one refused for its phone number is not.
		assertEquals(1, Harness.server.applications.size());
		Map<String, Object> a = Harness.server.applications.get(0);
		assertEquals("赵新 13800000009 1 c1 浙江省 杭州市 西湖区", a.get("name") + " " + a.get("tel") + " " + a.get("sex") + " "
				+ a.get("jiashizheng_leixing") + " " + a.get("sheng") + " " + a.get("shi") + " " + a.get("xian"));
		// Each image field names a key that an upload stored in the server's images.
		for (String k : new String[] { "touxiang_img", "shenfen_img_a", "shenfen_img_b", "jiashizheng_img", "jiaolianzheng_img" }) {
			assertTrue(k, Harness.server.images.containsKey(a.get(k)));
		}
	}
}
