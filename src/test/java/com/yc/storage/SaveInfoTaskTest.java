/*
 * Robolectric tests for the SaveInfoTask thread, which merges a JSON record into the data file
 * named by StoragePaths.dataFilePrefix and the package name. With external storage mounted and
 * WRITE_EXTERNAL_STORAGE granted, two saves leave one merged file; without the grant, no file
 * appears.
 */
package com.yc.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.yc.sdk.core.util.StoragePaths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveInfoTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(StoragePaths.dataFilePrefix + app.getPackageName());

    @Before
    public void setUp() {
        // Marks external storage as mounted, so it reads as available to the task.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StoragePaths keeps the storage folder of the first test that loaded it
        new File(StoragePaths.dataDir).getParentFile().mkdirs();
        // Deleting the file lets each test start with no stored data.
        file.delete();
    }

    @Test
    public void mergesRecordsIntoTheDataFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("{\"steps\":[{\"day\":1}]}");
        // The second save appends day 2 to the stored steps array, so it sits at index 1, and adds
        // the new sleep key with both its entries.
        save("{\"steps\":[{\"day\":2}],\"sleep\":[{\"min\":400},{\"min\":380}]}");
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        assertEquals(2, stored.getJSONArray("steps").getJSONObject(1).getInt("day"));
        assertEquals(2, stored.getJSONArray("sleep").length());
        assertEquals("", stored.getString("appkey"));
    }

    @Test
    public void withoutTheStoragePermissionNothingIsWritten() throws Exception {
        save("{\"steps\":[{\"day\":1}]}");
        assertFalse(file.exists());
    }

    private void save(String json) throws Exception {
        SaveInfoTask task = new SaveInfoTask(app, new JSONObject(json));
        task.start();
        // join waits at most 5 s, so a task that runs longer leaves the file checks looking at a
        // partial state.
        task.join(5000);
    }
}
