/*
 * Robolectric tests for UTESQLOperate, the SDK's per-day store of band data: steps split into run
 * and walk, sleep, heart rate, blood pressure, dynamic heart rate, swimming and rope skipping,
 * each saved and queried by a day string such as 20240105. Every test first clears the SDK
 * singletons and then takes a fresh instance on the current test application, so each test begins
 * with its own empty store. The tests save through the save methods, read back through the query
 * methods, delete by day or all at once, and check what an empty or wiped day returns.
 */
package com.yc.pedometer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.yc.pedometer.info.BPVOneDayInfo;
import com.yc.pedometer.info.RateDynamicHistoryInfo;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UTESQLOperateTest {
    private UTESQLOperate db;

    @Before
    public void setUp() throws Exception {
        // Robolectric builds a new application for each test; without the reset, getInstance would
        // hand back the instance built on an earlier test's application.
        Singletons.reset();
        db = UTESQLOperate.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesQueriesAndDeletesBandData() {
        // After the day come three groups: total steps, distance and hourly text (5000, 3.5,
        // "[0,1000,4000]"), then run and walk, each with its own steps, distance and hourly text
        // (1200, 1.5, "[0,0,1200]" and 3800, 2.0, "[0,1000,2800]"); run 1200 plus walk 3800 make
        // the 5000 total, and the hourly arrays add up the same way.
        db.saveStepData("20240105", 5000, 210, 3.5f, "[0,1000,4000]", 1200, 90, 1.5f, 15, "[0,0,1200]",
                3800, 120, 2.0f, 50, "[0,1000,2800]");
        // The 420 passed here is the total that querySleepDate returns below, apart from the
        // single segment in the JSON list.
        db.saveSleepData("20240105", 420, "[{\"startTime\":1380,\"endTime\":1420,\"sleepStatus\":1}]");
        db.saveRate("20240105", 600, 72);
        db.saveBloodPressure("20240105", 610, 121, 79);
        db.saveDynamicRate("20240105", "10:10", 95, 30, 90, 110, 80);
        db.saveSwimData("20240105", 480, 520, 40, 800, 300);
        db.saveSkipData("20240105", 540, 550, 10, 1000, 120);

        StepOneDayAllInfo steps = db.queryRunWalkInfo("20240105");
        assertEquals(5000, steps.getStep());
        assertEquals(1.5f, steps.getRunDistance(), 0.001f);
        assertEquals(3800, steps.getWalkSteps());
        assertEquals(Arrays.asList(0, 0, 1200), steps.getStepRunHourArrayInfo());
        assertEquals(Arrays.asList(0, 1000, 2800), steps.getStepWalkHourArrayInfo());
        assertEquals(3.5f, db.queryStepInfo("20240105").getDistance(), 0.001f);
        assertEquals(420, db.querySleepDate("20240105"));
        assertEquals(72, ((RateOneDayInfo) db.queryRateOneDayDetailInfo("20240105").get(0)).getRate());
        assertEquals(79, ((BPVOneDayInfo) db.queryBloodPressureOneDayInfo("20240105").get(0)).getLowValue());
        assertEquals(110, ((RateDynamicHistoryInfo) db.queryDynamicRate("20240105").get(0)).getHighestRate());
        assertEquals(800, db.querySwimDayInfo("20240105").getCount());
        assertEquals(1000, db.querySkipDayInfo("20240105").getCount());

        // After the wipe every query answers as for a day never saved: null for single records, 0
        // for the sleep total and an empty list for the detail queries.
        db.isDeleteAllSQLTable();
        assertNull(db.queryStepInfo("20240105"));
        assertEquals(0, db.querySleepDate("20240105"));
        assertTrue(db.queryRateOneDayDetailInfo("20240105").isEmpty());
        assertTrue(db.queryDynamicRate("20240105").isEmpty());
        assertTrue(db.queryBloodPressureOneDayInfo("20240105").isEmpty());
        assertNull(db.querySwimDayInfo("20240105"));
        assertNull(db.querySkipDayInfo("20240105"));
        // the stored step table still takes the run/walk split after the wipe
        db.saveStepData("20240106", 10, 1, 0f, "[]", 4, 0, 0f, 1, "[]", 6, 0, 0f, 2, "[]");
        // The 6 read back is the walk group's value, not the total 10 or the run 4, so the
        // run/walk fields still work after the wipe.
        assertEquals(6, db.queryRunWalkInfo("20240106").getWalkSteps());
    }

    @Test
    public void daysStayApartAndASecondSaveReplacesTheFirst() {
        db.saveStepData("20240101", 100, 5, 0.1f, null, 0, 0, 0f, 0, null, 100, 5, 0.1f, 2, null);
        db.saveStepData("20240102", 200, 9, 0.2f, null, 0, 0, 0f, 0, null, 200, 9, 0.2f, 3, null);
        // A second save for 20240101 replaces the first, so the day reads 150, not 250, while
        // 20240102 keeps its 200.
        db.saveStepData("20240101", 150, 7, 0.15f, null, 0, 0, 0f, 0, null, 150, 7, 0.15f, 3, null);
        assertEquals(150, db.queryStepDate("20240101"));
        assertEquals(200, db.queryStepDate("20240102"));
        // A null hourly text is read back as an empty list, not as null.
        assertTrue(db.queryRunWalkInfo("20240101").getStepOneHourArrayInfo().isEmpty());

        db.saveRate("20240101", 480, 60);
        db.saveRate("20240101", 720, 80);
        db.saveRate("20240101", 900, 71);
        // Two samples at minute 900: the later 73 replaces 71, so 20240101 holds 60, 80 and 73,
        // giving lowest 60, highest 80, current 73, average (60 + 80 + 73) / 3 = 71 and three
        // detail rows; the 99 of 20240102 counts for neither day.
        db.saveRate("20240101", 900, 73);
        db.saveRate("20240102", 480, 99);
        RateOneDayInfo day = db.queryRateOneDayMainInfo("20240101");
        assertEquals(Arrays.asList(60, 71, 80, 73),
                Arrays.asList(day.getLowestRate(), day.getAverageRate(), day.getHighestRate(), day.getCurrentRate()));
        assertEquals(1, db.queryRateOneDayDetailInfo("20240102").size());
        // Deleting the rate table of one day removes only that day: 20240102 has no main info
        // afterwards, while 20240101 keeps its three rows.
        db.isDeleteRateTable("20240102");
        assertNull(db.queryRateOneDayMainInfo("20240102"));
        assertEquals(3, db.queryRateOneDayDetailInfo("20240101").size());
    }

    @Test
    public void sleepRecordsMergeIntoSegments() {
        // Minutes count from midnight and a segment may cross it, so 1420 to 30 lasts 1440 - 1420
        // + 30 = 50. The two touching status-0 segments merge into one of 50 + 60 = 110 ending at
        // 90, leaving four segments, each listed by its end time. Status 0 sums to the 110 deep
        // minutes, status 1 to 40 + 20 = 60 light, and status 2 to 10 awake in one spell. The
        // 100-110 gap counts for none of these, and the total 190 is the one passed in.
        db.saveSleepData("20240103", 190, "[{\"startTime\":1380,\"endTime\":1420,\"sleepStatus\":1},"
                + "{\"startTime\":1420,\"endTime\":30,\"sleepStatus\":0},{\"startTime\":30,\"endTime\":90,\"sleepStatus\":0},"
                + "{\"startTime\":90,\"endTime\":100,\"sleepStatus\":2},{\"startTime\":110,\"endTime\":130,\"sleepStatus\":1}]");
        SleepTimeInfo sleep = db.querySleepInfo("20240103");
        assertArrayEquals(new int[]{40, 110, 10, 20}, sleep.getDurationTimeArray());
        assertArrayEquals(new int[]{1, 0, 2, 1}, sleep.getSleepStatueArray());
        assertArrayEquals(new int[]{1420, 90, 100, 130}, sleep.getTimePointArray());
        assertEquals(Arrays.asList(1380, 130, 110, 60, 10, 1, 190), Arrays.asList(sleep.getBeginTime(), sleep.getEndTime(),
                sleep.getDeepTime(), sleep.getLightTime(), sleep.getAwakeTime(), sleep.getAwakeCount(), sleep.getSleepTotalTime()));

        // Text that is not JSON leaves nothing to read for the day: no sleep info and a total of
        // 0, not the 150 given.
        db.saveSleepData("20240104", 150, "not json");
        assertNull(db.querySleepInfo("20240104"));
        assertEquals(0, db.querySleepDate("20240104"));
    }

    @Test
    public void aDayWithoutDataGivesEmptyResults() {
        // 20230101 is never saved in any test, and each test has its own application, so every
        // query sees the day as absent.
        assertTrue(db.queryRateOneDayDetailInfo("20230101").isEmpty());
        assertNull(db.queryRateOneDayMainInfo("20230101"));
        assertTrue(db.queryBloodPressureOneDayInfo("20230101").isEmpty());
        assertTrue(db.queryDynamicRate("20230101").isEmpty());
        assertNull(db.queryRunWalkInfo("20230101"));
        assertNull(db.querySleepInfo("20230101"));
        assertEquals(0, db.querySleepDate("20230101"));
    }
}
