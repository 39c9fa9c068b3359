/*
 * Feeds raw frames with the receive header 0x8D into the ScaleMessageAnalyser singleton and
 * records every IMeasureResultCallback call in `events`, as result objects, the clock as a Long,
 * or marker strings. The test reads `events` in order, which checks both which callback each frame
 * causes and the order of the callbacks. The shared ScaleUser and connectedBlueName are set in
 * setUp before any frame is parsed.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.Channel;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Scale frames in, callbacks out, through MeasureResultAnalyzer and the algorithm. */
@RunWith(RobolectricTestRunner.class)
public class ScaleMessageAnalyserTest {

    private final List<Object> events = new ArrayList<>();
    private ScaleMessageAnalyser analyser;

    @Before
    public void setUp() {
        ScaleUser user = ScaleUser.getUser();
        user.setBtId("00:01:00:00:00:01:23");
        user.setSex(0);
        user.setAge(30);
        user.setHeight(170);
        user.setRoleType(0);
        analyser = ScaleMessageAnalyser.getInstance();
        analyser.setDataHeaderReceive((byte) 0x8D);
        // connectedBlueName is set directly as a field, which is visible because the test shares
        // the analyser's package.
        analyser.connectedBlueName = "Body Fat-B1";
        analyser.registerMeasureResultCallback(new IMeasureResultCallback() {
            public void onReceiveMeasureResult(ScaleMeasureResult result) { events.add(result); }
            public void sendGetMesureDataACK() { events.add("measureAck"); }
            public void sendGetHisDataACK() { events.add("historyAck"); }
            public void onReceiveHistoryRecord(OfflineMeasureResult result) { events.add(result); }
            public void onHistoryDownloadDone() { events.add("done"); }
            public void onReceiveTime(long time) { events.add(time); }
            public void updateUserInfoSuccess() { events.add("userOk"); }
            public void onFatMeasureError(int err) { events.add("fatError" + err); }
            public void onWeightOverLoad() { events.add("overload"); }
        });
    }

    /** 60.0 kg, fat 20.0 %, 500 ohm, 2024-03-05 14:07:09, 72 bpm */
    private static byte[] result(int cmd, int status) {
        // Only byte 2 (command) and byte 3 (status) vary, so one body serves both the measurement
        // and the history frames.
        return new byte[]{(byte) 0x8D, 0x11, (byte) cmd, (byte) status, 0x02, 0x58, 0x00, (byte) 0xC8,
                0x01, (byte) 0xF4, 0x07, (byte) 0xE8, 3, 5, 14, 7, 9, 72, 0};
    }

    @Test
    public void statusHistoryUserAndClockFrames() {
        // A 0x08 frame reports overload with status 1 and fat error 3 with status 3, and neither
        // frame yields a ScaleMeasureResult, as the seven events checked below show.
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, result(0x08, 1));
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, result(0x08, 3));
        // The same body sent as history (0x11) becomes an OfflineMeasureResult flagged suspected,
        // with a weight of 60.0 kg.
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, result(0x11, 1));
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, new byte[]{(byte) 0x8D, 0x01, 0x0B});
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, new byte[]{(byte) 0x8D, 0x01, 0x0E});
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, new byte[]{(byte) 0x8D, 0x08, 0x02, 0x07, (byte) 0xE8, 3, 5, 14, 7, 9});
        // another header, or a frame shorter than its length byte, is dropped
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, new byte[]{(byte) 0xAB, 0x01, 0x0E});
        // The length byte 0x11 asks for 17 more bytes, but only 2 follow.
        analyser.onReceiveBleMessage(Channel.CHANNEL_0, new byte[]{(byte) 0x8D, 0x11, 0x08, 0x00});
        assertEquals("overload", events.get(0));
        assertEquals("fatError3", events.get(1));
        OfflineMeasureResult h = (OfflineMeasureResult) events.get(2);
        assertTrue(h.isSuspectedData());
        assertEquals(60.0f, h.getWeight(), 0.001f);
        assertEquals("historyAck", events.get(3));
        assertEquals("done", events.get(4));
        assertEquals("userOk", events.get(5));
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds, so the time set here equals the frame's time, which has
        // only second precision.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        assertEquals(c.getTimeInMillis(), events.get(6));
        // Six accepted frames yield seven events, and the two rejected frames add none.
        assertEquals(7, events.size());
    }
}
