/*
 * Records every frame that ScaleCommondEditor writes, through an IBleServerWriter that stores
 * copies in `written`, with the send header set to 0xAB. Each test then compares the frames byte
 * for byte in call order. The frames are checked as they leave, after masking, so the clock test
 * removes the mask itself.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralmevo.btlibrary.btble.ble.bluetooth.device.IBleServerWriter;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.BleCommandEditor;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The frames the editor writes, as they go on the wire (masked by BleCommandEditor.encrypt). */
@RunWith(RobolectricTestRunner.class)
public class ScaleCommondEditorTest {

    private final List<byte[]> written = new ArrayList<>();
    private ScaleCommondEditor editor;

    @Before
    public void setUp() {
        // The editor is a singleton, so setUp sets its header and registers a fresh writer before
        // each test.
        editor = ScaleCommondEditor.getInstance();
        editor.setDataHeaderSend((byte) 0xAB);
        editor.registerBleMessageWriter(new IBleServerWriter() {
            @Override
            public void writeLlsAlertLevel(String characterUUID, byte[] data) {
                // A copy is kept so that later reuse of the caller's array cannot change a
                // recorded frame.
                written.add(data.clone());
            }
        });
    }

    /**
     * Takes ints so that literals such as 0xAB need no casts.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void deleteUsersHeartbeatAndAcks() {
        editor.requestDelAllUser();
        editor.sendHeartBeatCmd();
        editor.sendGetHistoryACK();
        editor.sendMesureACK();
        // In these frames the byte after the header counts the bytes that follow it: 2 for a
        // command plus one byte, 1 for the bare heartbeat.
        assertArrayEquals(bytes(0xAB, 0x02, 0xA1, 0x16), written.get(0));
        assertArrayEquals(bytes(0xAB, 0x01, 0xB0), written.get(1));
        // the two ACKs are already masked and go out as they are
        assertArrayEquals(bytes(0xAB, 0x02, 0x9B, 0x17), written.get(2));
        assertArrayEquals(bytes(0xAB, 0x02, 0xA3, 0x16), written.get(3));
    }

    @Test
    public void clockFrameCarriesTheDateMaskedFromByte3() {
        editor.syncSystemClock();
        byte[] f = written.get(0);
        byte[] key = bytes(0x16, 0x15, 0x14, 0x13, 0x12, 0x11);
        // Removes the mask from byte 3 on, using the six-byte key in turn: byte i uses key[(i - 3)
        // % 6].
        for (int i = 3; i < f.length; i++) {
            f[i] ^= key[(i - 3) % 6];
        }
        Calendar c = Calendar.getInstance();
        // 11 bytes: the header, length 0x09 and nine more, with the year stored little-endian in
        // bytes 3 and 4.
        assertEquals(11, f.length);
        assertArrayEquals(bytes(0xAB, 0x09, 0x98), new byte[]{f[0], f[1], f[2]});
        assertEquals(c.get(Calendar.YEAR), (f[3] & 0xff) | (f[4] & 0xff) << 8);
        assertEquals(c.get(Calendar.MONTH) + 1, f[5]);
        assertEquals(c.get(Calendar.DAY_OF_MONTH), f[6]);
        // Calendar numbers Sunday as 1, so Sunday maps to 7 and every other day to one less, which
        // makes Monday 1.
        int week = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(week, f[10]);
    }

    @Test
    public void historyRequestFormDependsOnTheScaleName() {
        String btId = ScaleUser.getUser().toBtId("10000000123");
        // The same id gives the same masked id bytes in every form, and the name sets the rest: an
        // empty name adds a trailing byte, "Prozis Pulsar" keeps length 0x08 without that byte,
        // and "Body Fat-B1" writes length 0x07.
        editor.setConnectBlueName("");
        editor.requestHistoryRecords(btId);
        editor.setConnectBlueName("Prozis Pulsar");
        editor.requestHistoryRecords(btId);
        editor.setConnectBlueName("Body Fat-B1");
        editor.requestHistoryRecords(btId);
        editor.requestHistoryRecords("0");
        // key byte 0 comes round again at index 9: 0x23 ^ 0x16 = 0x35
        assertArrayEquals(bytes(0xAB, 0x08, 0x9B, 0x16, 0x14, 0x14, 0x13, 0x12, 0x10, 0x35, 0x15), written.get(0));
        assertArrayEquals(bytes(0xAB, 0x08, 0x9B, 0x16, 0x14, 0x14, 0x13, 0x12, 0x10, 0x35), written.get(1));
        assertArrayEquals(bytes(0xAB, 0x07, 0x9B, 0x16, 0x14, 0x14, 0x13, 0x12, 0x10, 0x35), written.get(2));
        // a guest ("0") asks for the all-zero id
        assertArrayEquals(bytes(0xAB, 0x07, 0x9B, 0x16, 0x15, 0x14, 0x13, 0x12, 0x11, 0x16), written.get(3));
    }

    @Test
    public void encryptLeavesFramesWithoutTheSendHeaderAlone() {
        byte[] ota = bytes(0xAD, 0x00, 0x90, 0x00, 0x00, 0x01);
        // Its first byte is not the send header 0xAB, so encrypt returns the same bytes.
        assertArrayEquals(bytes(0xAD, 0x00, 0x90, 0x00, 0x00, 0x01), BleCommandEditor.encrypt(ota));
    }
}
