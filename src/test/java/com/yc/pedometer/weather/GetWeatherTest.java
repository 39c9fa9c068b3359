/*
 * Robolectric tests for the GetWeather thread, run against a local WeatherServer built from
 * stubs/weather/cities.txt. For a known city, the test checks the values saved in the SettingSP
 * preferences and the one frame written to the connected band. For an unknown city, it checks that
 * nothing is written anywhere.
 */
package com.yc.pedometer.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.content.SharedPreferences;

import com.yc.pedometer.sdk.Singletons;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.band.StandInBand;
import standin.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class GetWeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInBand band = new StandInBand();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        server = new WeatherServer(new File("stubs/weather/cities.txt"));
        // tearDown clears this property and stops the server, so neither outlives the test.
        System.setProperty("yc.weather.url", server.url());
        // An empty callback is enough: the band answers only APDU blocks and the 0x82 end frame,
        // so nothing in this test waits on an answer.
        WriteCommandToBLE.getInstance(app).initBluetoothGatt(band.connect(app, "11:22:33:44:55:66", new BluetoothGattCallback() {
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("yc.weather.url");
    }

    @Test
    public void fetchesStoresAndSendsACitysWeather() throws Exception {
        GetWeather getWeather = new GetWeather("New York", app);
        getWeather.start();
        // join waits at most 10 s; the checks then run on whatever the thread had done by that
        // time.
        getWeather.join(10000);
        SharedPreferences sp = app.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        assertEquals("-3", sp.getString("todayCurrentTmp", null));
        assertEquals("104", sp.getString("tommorrowWeather", null));
        assertEquals("0", sp.getString("todayAqi", null));
        // CA, snow (9), 00, -3, 1, -6, PM2.5 0, AQI 0, overcast (3), 00, 4, -2
        assertArrayEquals(new byte[]{(byte) 0xca, 9, 0, (byte) 0x83, 1, (byte) 0x86, 0, 0, 0, 0, 3, 0, 4, (byte) 0x82},
                band.frames().get(0));
    }

    @Test
    public void anUnknownCityIsNeitherStoredNorSent() throws Exception {
        GetWeather getWeather = new GetWeather("Atlantis", app);
        getWeather.start();
        getWeather.join(10000);
        // getAll is empty, so an unknown city writes no key at all, not even a partial set.
        assertTrue(app.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(band.frames().isEmpty());
    }
}
