package com.ralmevo.btlibrary.btble.impl.scale.model;

import android.graphics.Bitmap;

import com.ralmevo.btlibrary.btble.impl.scale.common.ScaleBleConfigure;

/**
 * The user now on the scale (the logged-in user or a guest), one shared instance. Sex 0 is male, 1
 * female; roleType 0 normal, 1 athlete; height in cm, weight in kg.
 */
public class ScaleUser {

    private static ScaleUser user = new ScaleUser();

    private String nike;
    private int uid;
    private String btId;
    private int age;
    private int sex;
    private String birthday;
    private int height;
    private float weight;
    private float impedance;
    private int roleType;
    private float target;
    private String mac;
    private Bitmap icon;

    private ScaleUser() {
    }

    public static ScaleUser getUser() {
        return user;
    }

    /**
     * The scale's id of a user: the decimal id (at most 14 digits) left-padded to 14 digits and cut
     * into 7 two-digit fields, e.g. "10000000123" gives "00:01:00:00:00:01:23".
     */
    public String toBtId(String id) {
        StringBuilder sb = new StringBuilder();
        for (int i = id.length(); i < 14; i++) {
            sb.append('0');
        }
        sb.append(id);
        for (int i = 12; i > 0; i -= 2) {
            sb.insert(i, ':');
        }
        return sb.toString();
    }

    /**
     * Set-user frame: AB 10 9E T0..T6 SEX AGE HEIGHT WL WH IL IH ROLE. T0..T6 are the btId fields read
     * as hex (all 0 when the btId has not 7 fields, as for a guest); weight in 0.1 kg and impedance in
     * ohm, low byte first like the clock frame's year.
     */
    public byte[] buildScaleUserData() {
        String[] ids = btId == null ? new String[0] : btId.split(":");
        if (ids.length != 7) {
            ids = new String[]{"0", "0", "0", "0", "0", "0", "0"};
        }
        int w = Math.round(weight * 10);
        int imp = Math.round(impedance);
        byte[] cmd = new byte[]{ScaleBleConfigure.DATA_HEADER_SEND, (byte) 0x10, (byte) 0x9E,
                0, 0, 0, 0, 0, 0, 0,
                (byte) sex, (byte) age, (byte) height,
                (byte) (w & 0xff), (byte) ((w >> 8) & 0xff),
                (byte) (imp & 0xff), (byte) ((imp >> 8) & 0xff),
                (byte) roleType};
        for (int i = 0; i < 7; i++) {
            cmd[3 + i] = (byte) Integer.parseInt(ids[i], 16);
        }
        return cmd;
    }

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBtId() {
        return btId;
    }

    public void setBtId(String btId) {
        this.btId = btId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setImpedance(float impedance) {
        this.impedance = impedance;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public float getTarget() {
        return target;
    }

    public String getMac() {
        return mac;
    }

    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "ScaleUser{" +
                "nike='" + nike + '\'' +
                ", uid=" + uid +
                ", btId='" + btId + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", impedance=" + impedance +
                ", roleType=" + roleType +
                '}';
    }
}
