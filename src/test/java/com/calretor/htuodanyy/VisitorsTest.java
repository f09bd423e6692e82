/*
 * Checks the visitor list: viewer 3 opens profile 1, then user 1 signs in and SeenMyActivity is
 * expected to list 3 first, ahead of the visitors 2, 5 and 9. Waiting for the nickname makes sure
 * that the visit was loaded before the switch of users. Clicking the first row opens profile 3.
 */
package com.calretor.htuodanyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.htuodanyy.activity.SeenMyActivity;
import com.calretor.htuodanyy.activity.UserInfoActivity;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.bean.UserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VisitorsTest extends AppTest {

	@Test
	public void openingAProfileMakesTheViewerItsLatestVisitor() {
		signIn(3);
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("PersonID", 1));
		waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString().equals("Anna"));
		signIn(1);
		SeenMyActivity seen = start(SeenMyActivity.class);
		ListView list = seen.findViewById(R.id.lv_common_user);
		@SuppressWarnings("unchecked")
		BaseListAdapter<UserInfo> rows = (BaseListAdapter<UserInfo>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> rows.getCount() > 0);
		List<Integer> ids = new ArrayList<>();
		for (UserInfo u : rows.getData()) {
			ids.add(u.getUserID());
		}
		assertEquals(asList(3, 2, 5, 9), ids);
		// Position 1 is the first user because position 0 is the list header.
		list.performItemClick(null, 1, 0);
		Intent next = next(seen);
		assertEquals(UserInfoActivity.class.getName() + " 3", next.getComponent().getClassName() + " " + next.getIntExtra("PersonID", 0));
	}
}
