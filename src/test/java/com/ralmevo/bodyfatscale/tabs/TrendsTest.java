/*
 * Tests the Trends tab's average and change cards, and the history list opened from it, using
 * measurements uploaded to the server before the main screen opens. The chart adapter's item count
 * is the number of periods in the chosen range. Waiting for that count is how a test knows that a
 * first load or a new range has arrived. The history test pages the list by firing the
 * bottom-of-list scroll event itself, switches mobile data off and on through Robolectric's
 * ConnectivityManager shadow, and opens the detail screen from a row.
 */
package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.ui.activity.HistoryItemDetailActivity;
import com.ralmevo.bodyfatscale.ui.activity.HistoryListActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A9: the Trends tab's averages, and the history list behind it. */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest extends TabsTestBase {


    /** Title 2 (the value) and title 3 (the unit) of an average/change card. */
    private static String card(MainActivity main, int id) {
        // The card is a container and both titles are looked up inside it, so different cards can
        // share the child ids.
        View cb = main.findViewById(id);
        // An empty unit leaves a trailing bar, as in the heart rate value 73|.
        return ((TextView) cb.findViewById(R.id.cb1_title2_tv)).getText() + "|" + ((TextView) cb.findViewById(R.id.cb1_title3_tv)).getText();
    }

    private static RecyclerView.Adapter<?> chart(MainActivity main) {
        // Each adapter item is one period of the selected range.
        return ((RecyclerView) main.findViewById(R.id.trend_hlv)).getAdapter();
    }

    private MainActivity openWithRecords() throws InterruptedException {
        registerAccount("ann", "ann@example.com", "secret1");
        loginThroughScreen("ann", "secret1");
        // Six records fall on five days, and the last day has two, uploaded with the later hour
        // first, so upload order is not time order.
        upload("2026-10-05 08:00:00", 80f, 30f, 50f, 70);
        upload("2026-11-10 08:00:00", 76f, 28f, 51f, 72);
        upload("2026-11-30 08:00:00", 75f, 27f, 51f, 72);
        upload("2026-12-01 08:00:00", 74f, 26f, 52f, 74);
        upload("2026-12-02 20:00:00", 72f, 24f, 52f, 76);
        upload("2026-12-02 08:00:00", 73f, 25f, 51f, 70);
        MainActivity main = openMain();
        // The chart loads after the screen opens, so the test waits for the first item.
        waitFor(() -> chart(main).getItemCount() > 0);
        return main;
    }

    private static void range(MainActivity main, int id, int periods) throws InterruptedException {
        main.findViewById(id).performClick();
        // Waiting on the count also waits out the reload that the click starts.
        waitFor(() -> chart(main).getItemCount() == periods);
    }

    @Test
    public void dayWeekMonthAveragesOfEachValue() throws Exception {
        MainActivity main = openWithRecords();
        // Days: 10-05, 11-10, 11-30, 12-01, 12-02 (two records); the last one is the current day.
        assertEquals(5, chart(main).getItemCount());
        // Day range: the last day's 72 and 73 average 72.5, and the change is the gap to the day
        // before, 74 - 72.5 = 1.5.
        assertEquals("72.5|kg", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("1.5|kg", card(main, R.id.trend_change_weight_cb1));
        main.findViewById(R.id.gn_rg_fat).performClick();
        // The same days for body fat: 24 and 25 average 24.5, shown in percent.
        assertEquals("24.5|%", card(main, R.id.trend_avg_weight_cb1));
        main.findViewById(R.id.gn_rg_muscle).performClick();
        assertEquals("51.5|kg", card(main, R.id.trend_avg_weight_cb1));
        main.findViewById(R.id.gn_rg_heart).performClick();
        // Heart rate: 76 and 70 average 73, with no unit; the day before had 74, a change of 1.
        assertEquals("73|", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("1|", card(main, R.id.trend_change_weight_cb1));

        main.findViewById(R.id.gn_rg_weight).performClick();
        // ISO weeks 41, 46 and 49 (Nov 30 - Dec 2).
        range(main, R.id.trg_week, 3);
        // Week range: the last week's 75, 74, 72 and 73 average 73.5, and the week before had 76,
        // so the change is 2.5.
        assertEquals("73.5|kg", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("2.5|kg", card(main, R.id.trend_change_weight_cb1));
        range(main, R.id.trg_month, 3);
        // Month range: the last month's 74, 72 and 73 average 73.0, and the month before had 76
        // and 75, averaging 75.5, a change of 2.5.
        assertEquals("73.0|kg", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("2.5|kg", card(main, R.id.trend_change_weight_cb1));
    }

    @Test
    public void averagesInPounds() throws Exception {
        MainActivity main = openWithRecords();
        // Set after loading, so it only shows once the next clicks redraw the cards.
        Constants.isKgUnit = false;
        main.findViewById(R.id.gn_rg_weight).performClick();
        range(main, R.id.trg_month, 3);
        // 73.0 kg and 75.5 kg.
        assertEquals("160.9|lb", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("5.5|lb", card(main, R.id.trend_change_weight_cb1));
        // Heart rate is no weight: the same beats a minute in either unit.
        main.findViewById(R.id.gn_rg_heart).performClick();
        // Switching back to days must show five periods again.
        range(main, R.id.trg_day, 5);
        assertEquals("73|", card(main, R.id.trend_avg_weight_cb1));
        assertEquals("1|", card(main, R.id.trend_change_weight_cb1));
    }

    private static void scrollToEnd(HistoryListActivity history, ListView list) {
        // Loads are at least 3 s apart (wall clock): as if the last one was long ago.
        ReflectionHelpers.setField(history, "lastLoadingTime", 0L);
        // Selecting the last row puts the list at its bottom, and the short idle lets it lay out.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list's private scroll listener is fetched and told that the scroll stopped, as it
        // would be at the end of a user's scroll.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void mobileData(HistoryListActivity history, NetworkInfo.State state) {
        // The detailed state is taken by name from the plain state, so only states present in both
        // enums work; UNKNOWN has no DetailedState and would throw.
        shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private static boolean noMoreShown(ListView list) {
        // The footer is the adapter's last item, rendered fresh without a recycled view.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return footer.getVisibility() == View.VISIBLE
                && str(R.string.No_more).equals(((TextView) footer.findViewById(R.id.no_data_tv)).getText().toString());
    }

    @Test
    public void noHistoryYet() throws Exception {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.trends_topright_iv).performClick();
        HistoryListActivity history = next(main, HistoryListActivity.class);
        waitFor(() -> history.findViewById(R.id.no_history_ly).getVisibility() == View.VISIBLE);
        // With no records, the chart is empty as well.
        assertEquals(0, chart(main).getItemCount());
    }

    @Test
    public void historyPagedToTheEndThenDetail() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        loginThroughScreen("ann", "secret1");
        // Twelve records, one a day, with weights 61 to 72, so the newest weighs 72.
        for (int day = 1; day <= 12; day++) {
            upload(String.format("2026-11-%02d 08:00:00", day), 60f + day, 20f, 45f, 70);
        }
        MainActivity main = openMain();
        main.findViewById(R.id.trends_topright_iv).performClick();
        // The history list is started for a result, with code 171.
        assertEquals(171, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        HistoryListActivity history = next(main, HistoryListActivity.class);
        ListView list = history.findViewById(R.id.history_lv);
        // The first page holds ten records plus the footer row.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        // Offline at the bottom: the page not loaded then comes with the next scroll.
        mobileData(history, NetworkInfo.State.DISCONNECTED);
        // This scroll happens offline and loads nothing; the scroll after reconnecting loads the
        // remaining two.
        scrollToEnd(history, list);
        mobileData(history, NetworkInfo.State.CONNECTED);
        scrollToEnd(history, list);
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        // With the last records in, the footer does not yet say no more; one more scroll asks for
        // a page, gets none, and then it does.
        assertFalse(noMoreShown(list));
        scrollToEnd(history, list);
        waitFor(() -> noMoreShown(list));
        assertEquals(13, list.getAdapter().getCount());

        // The footer is no record; the first row is the newest one.
        shadowOf(history).clearNextStartedActivities();
        // Position 12 is the footer, which starts nothing.
        list.performItemClick(null, 12, 0);
        assertNull(shadowOf(history).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        HistoryItemDetailActivity detail = next(history, HistoryItemDetailActivity.class);
        // Row 0 is the newest record: 72.0 kg with 20.0 % fat.
        assertEquals("72.0kg", ((TextView) detail.findViewById(R.id.hostory_weight_tv)).getText().toString());
        assertEquals("20.0%", ((TextView) detail.findViewById(R.id.hostory_bodyfatpercentage_tv)).getText().toString());
        Constants.isKgUnit = false;
        list.performItemClick(null, 0, 0);
        detail = next(history, HistoryItemDetailActivity.class);
        // The unit flag is read when the detail opens: 72 kg times 2.2046 shows 158.7 lb.
        assertEquals("158.7lb", ((TextView) detail.findViewById(R.id.hostory_weight_tv)).getText().toString());
    }
}
