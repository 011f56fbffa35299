/*
 * Checks a fresh, signed-out start: the main activity's six tabs carry their tags and labels in
 * order, and the work tab, hosted by the main activity, shows the placeholder name and score.
 */
package com.landavik.drivercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TabHost;
import android.widget.TextView;

import com.landavik.drivercoach.view.activity.home.MainActivity;
import com.landavik.drivercoach.view.activity.home.WorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheWorkTabSignedOut() throws Exception {
		Harness.device();
		MainActivity main = Harness.main();
		// The arrays pair by index, so tag i must show label i.
		String[] tags = {"work", "student", "enroll", "census", "mine", "more"};
		String[] labels = {"工作", "学员", "招生", "工单", "我的", "更多"};
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = Shadows.shadowOf(main.getTabHost()).getSpecByTag(tags[i]);
			assertEquals(labels[i], Shadows.shadowOf(spec).getIndicatorLabel());
		}
		// The tab's activity is embedded in the tab host, so getParent yields the main activity.
		WorkActivity work = Harness.tab(main, "work");
		assertSame(main, work.getParent());
		assertEquals("用户", ((TextView) work.findViewById(R.id.mine_name)).getText().toString());
		assertEquals("12分", ((TextView) work.findViewById(R.id.mine_score)).getText().toString());
	}
}
