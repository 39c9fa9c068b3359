/*
 * Bundles the profile of the person being measured (name, ids, sex, age, birthday, height, role)
 * with the latest weight and impedance readings. Being Serializable, the whole object travels as
 * one Intent extra. Its fields are set one by one through the setters, and none of them is checked
 * against another.
 */
package com.ralmevo.bodyfatscale.model;

import java.io.Serializable;

/**
 * The person measured: the logged-in user or a guest (btId "0", uid 0), handed between screens
 * as an Intent extra.
 */
public class UserInfo implements Serializable {
    private String name;
    private String eMail;
    private int uid;
    private String btId;
    /**
     * Age is kept beside birthday; no code here derives one from the other or keeps the two in
     * step.
     */
    private int age;
    private int sex;
    /**
     * Birthday is Serializable too, which serializing this object into an Intent needs; a field
     * type that was not Serializable would make that fail with NotSerializableException.
     */
    private Birthday birthday;
    private int height;
    /**
     * Weight and impedance have setters but no getters, so outside this class they are read only
     * through toString.
     */
    private float weight;
    private float impedance;
    private int role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public int getUid() {
        return uid;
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

    public Birthday getBirthday() {
        return birthday;
    }

    public void setBirthday(Birthday birthday) {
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // The e-mail is left out of this log line, while name, ids and body values are printed.
        return "UserInfo{name=" + name + ", uid=" + uid + ", btId=" + btId + ", age=" + age + ", sex=" + sex
                + ", birthday=" + birthday + ", height=" + height + ", weight=" + weight
                + ", impedance=" + impedance + ", role=" + role + "}";
    }
}
