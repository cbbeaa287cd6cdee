/*
 * Exercises the coupon list. A new account's coupons appear when reached from the me tab. A list
 * longer than one page loads more on a pull-up and then stops, and an account with no coupons
 * shows the empty tip. pullUp makes the drag on the refresh layout with raw touch events.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowCouponActivityTest extends ServerTest {
    @Test
    public void theMeTabListsTheNewAccountsCoupons() throws Exception {
        registerAndLogin("13940000001", "abc123");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.tab_me);
        click(home, R.id.coupon);
        String seen = screen(next(home));
        assertTrue(seen, seen.contains("新人红包") && seen.contains("借款满500元可用") && seen.contains("大额借款券"));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndStopsAtTheEnd() throws Exception {
        registerAndLogin("13940000002", "abc123");
        List<Map<String, Object>> coupons = server.member("13940000002").coupons;
        // Ten copies of the first coupon, each with its own oid, are added; the counts asserted
        // below (10, then 12) imply the account started with two. The first load shows 10, the
        // pull-up adds the remaining 2, and a second pull-up adds nothing.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> c = new HashMap<>(coupons.get(0));
            c.put("oid", "extra" + i);
            coupons.add(c);
        }
        ShowCouponActivity list = start(ShowCouponActivity.class);
        RecyclerView view = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(10, view.getAdapter().getItemCount());
        pullUp(list);
        assertEquals(12, view.getAdapter().getItemCount());
        pullUp(list);
        assertEquals(12, view.getAdapter().getItemCount());
    }

    @Test
    public void withoutCouponsTheEmptyTipShows() throws Exception {
        registerAndLogin("13940000003", "abc123");
        server.member("13940000003").coupons.clear();
        ShowCouponActivity list = start(ShowCouponActivity.class);
        assertTrue(screen(list).contains("暂无优惠券"));
    }

    private static void pullUp(ShowCouponActivity list) throws Exception {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The list is scrolled to its last row and settled first, so the upward drag begins from
        // the end of the list.
        view.scrollToPosition(view.getAdapter().getItemCount() - 1);
        settle();
        View smart = list.findViewById(R.id.smartRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A finger is pressed at y 600, moved up to 300 and then 100, and lifted, giving 500
        // pixels of upward drag; all events carry the same timestamp.
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
    }
}
