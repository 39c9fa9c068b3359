package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleUserTest {

    @Test
    public void toBtIdPadsTo14DigitsInSevenFields() {
        ScaleUser user = ScaleUser.getUser();
        assertEquals("00:01:00:00:00:01:23", user.toBtId("10000000123"));
        assertEquals("12:34:56:78:90:12:34", user.toBtId("12345678901234"));
        assertEquals("00:00:00:00:00:00:00", user.toBtId("0"));
    }

    @Test
    public void userFrameCarriesIdBodyDataAndRole() {
        ScaleUser user = ScaleUser.getUser();
        user.setBtId(user.toBtId("10000000123"));
        user.setSex(1);
        user.setAge(30);
        user.setHeight(170);
        user.setWeight(60.5f);
        user.setImpedance(500);
        user.setRoleType(1);
        byte[] f = user.buildScaleUserData();
        assertEquals(f.length - 2, f[1]);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x10, (byte) 0x9E, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x23,
                1, 30, (byte) 170, (byte) 0x5D, 0x02, (byte) 0xF4, 0x01, 1}, f);
    }
}
