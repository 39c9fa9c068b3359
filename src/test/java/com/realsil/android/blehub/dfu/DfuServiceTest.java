/*
 * Drives DfuService through the IRealsilDfu interface it returns from onBind, with a Listener
 * registered for ADDRESS, against DfuTarget devices. Each test sets the work mode and options,
 * starts an update with an image file written by imageFile, and waits until the listener's latch
 * opens on success or on an error. Outcomes are read from the listener (error, progress) and from
 * the target (installed image, version, connection and reset counts). DfuService.waitTimeout is
 * static, so tests that shorten it rely on close() to restore 10000 for the next test.
 */
package com.realsil.android.blehub.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.dfu.DfuTarget;

/** R1: the DFU service through its binder interface, against the stand-in target. */
@RunWith(RobolectricTestRunner.class)
public class DfuServiceTest {
    private static final String ADDRESS = "C0:11:22:33:44:55";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Listener listener = new Listener();
    private IRealsilDfu dfu;
    private DfuTarget target;
    private DfuTarget other;
    private byte[] image;

    /**
     * Returns itself from asBinder so it can be passed through the binder interface. Its latch
     * opens once, on STA_SUCCESS or on any error, and error stays 0 after a success.
     */
    static class Listener extends Binder implements IRealsilDfuCallback {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile int state;
        volatile int error;

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onStateChanged(int state) {
            this.state = state;
            if (state == DfuService.STA_SUCCESS) {
                done.countDown();
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            this.progress.add(progress);
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
            done.countDown();
        }
    }

    @Before
    public void bind() throws Exception {
        DfuService service = Robolectric.buildService(DfuService.class).create().get();
        dfu = RealsilDfuStub.asInterface(service.onBind(new Intent()));
        dfu.registerCallback(ADDRESS, listener);
    }

    @After
    public void close() {
        // Runs after every test, including a failed one, so no target stays open into the next
        // test.
        if (target != null) {
            target.close();
        }
        if (other != null) {
            other.close();
        }
        DfuService.waitTimeout = 10000;
    }

    /** An image file of the given version: header (version, CRC32 of the body), random body. */
    private String imageFile(int version, boolean corrupt) throws Exception {
        // Random(7) gives the same body on every run. Bytes 0 to 5 are then overwritten with the
        // header: the version as a little-endian short at 0, and the CRC32 of bytes 6 to 999 at 2.
        image = new byte[1000];
        new Random(7).nextBytes(image);
        CRC32 crc = new CRC32();
        crc.update(image, 6, image.length - 6);
        ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN).putShort((short) version).putInt((int) crc.getValue());
        File file = folder.newFile();
        Files.write(file.toPath(), image);
        // For a corrupt image, byte 500 is changed after the CRC is computed and the file is
        // rewritten, so the header CRC no longer matches; `image` then holds the changed bytes
        // too.
        if (corrupt) {
            image[500]++;
            Files.write(file.toPath(), image);
        }
        return file.getPath();
    }

    private void await() throws InterruptedException {
        // 30 seconds is only an upper bound, because the latch opens as soon as the update
        // succeeds or fails.
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void updatesTargetFromAppMode() throws Exception {
        target = new DfuTarget(ADDRESS, "Band", 1, false);
        byte[] key = new byte[32];
        new Random(3).nextBytes(key);
        // The target holds the same 32-byte key that is handed to setSecretKey.
        System.arraycopy(key, 0, target.key, 0, 32);
        assertTrue(dfu.setWorkMode(0));
        assertTrue(dfu.setSecretKey(key));
        assertTrue(dfu.setVersionCheck(true));
        assertTrue(dfu.setSpeedControl(true, 100000));

        // The lower-case address still reaches the target created with the upper-case one.
        assertTrue(dfu.start(ADDRESS.toLowerCase(), "Band", imageFile(2, false)));
        await();

        assertEquals(0, listener.error);
        assertEquals(DfuService.STA_SUCCESS, dfu.getCurrentOtaState());
        assertEquals(100, (int) listener.progress.get(listener.progress.size() - 1));
        assertArrayEquals(image, target.installed);
        assertEquals(2, target.version);
        // The new version is the one from the image header, and this target, created with false as
        // its last argument, is connected twice.
        assertEquals(2, target.connections);
    }

    @Test
    public void leavesAnotherDeviceInOtaModeAlone() throws Exception {
        // A short wait makes the not-found error arrive quickly.
        DfuService.waitTimeout = 500;
        target = new DfuTarget(ADDRESS, "Band", 1, false);
        other = new DfuTarget("C0:11:22:33:44:66", "Band", 1, true);
        // the target goes out of range as the scan for it starts; the other device stays near
        dfu.registerCallback(ADDRESS, new Listener() {
            @Override
            public void onStateChanged(int state) {
                if (state == DfuService.STA_FIND_OTA) {
                    target.close();
                }
            }
        });
        assertTrue(dfu.setWorkMode(0));

        assertTrue(dfu.start(ADDRESS, "Band", imageFile(2, false)));
        await();

        assertEquals(DfuService.ERROR_NOT_FOUND, listener.error);
        // The other device, created with true as its last argument, is never connected or written.
        assertEquals(0, other.connections);
        assertEquals(null, other.installed);
    }

    @Test
    public void retriesOnceWhenTheLinkDrops() throws Exception {
        target = new DfuTarget(ADDRESS, "Band", 1, true);
        // The link drop set with dropLinkAt(400) costs one extra connection, and the image still
        // arrives whole.
        target.dropLinkAt(400);
        assertTrue(dfu.setWorkMode(1));

        assertTrue(dfu.start(ADDRESS, "Band", imageFile(2, false)));
        await();

        assertEquals(0, listener.error);
        assertArrayEquals(image, target.installed);
        assertEquals(2, target.connections);
    }

    @Test
    public void resetsTargetOnOtherError() throws Exception {
        target = new DfuTarget(ADDRESS, "Band", 1, true);
        assertTrue(dfu.setWorkMode(1));

        assertTrue(dfu.start(ADDRESS, "Band", imageFile(2, true)));
        await();

        // The corrupt image ends with ERROR_TARGET combined with 2, one reset of the target, and
        // nothing installed.
        assertEquals(DfuService.ERROR_TARGET | 2, listener.error);
        assertEquals(1, target.resets);
        assertEquals(1, target.connections);
        assertEquals(null, target.installed);
    }

    @Test
    public void refusesSettingsWhileWorkingThenReportsTargetNotFound() throws Exception {
        // No target exists in this test, so the short timeout ends the search with
        // ERROR_NOT_FOUND.
        DfuService.waitTimeout = 500;
        assertTrue(dfu.setWorkMode(1));
        assertTrue(dfu.start(ADDRESS, "Band", imageFile(2, false)));

        // Once start returns true, isWorking holds, and every setter and a second start return
        // false while the job runs.
        assertTrue(dfu.isWorking());
        assertFalse(dfu.setWorkMode(0));
        assertFalse(dfu.setSecretKey(new byte[32]));
        assertFalse(dfu.setVersionCheck(true));
        assertFalse(dfu.setSpeedControl(true, 1000));
        assertFalse(dfu.start(ADDRESS, "Band", imageFile(2, false)));
        await();

        assertEquals(DfuService.ERROR_NOT_FOUND, listener.error);
        // The refused setWorkMode(0) left the mode at 1.
        assertEquals(1, dfu.getWorkMode());
    }
}
