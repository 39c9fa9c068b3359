/*
 * Builds the request bodies as JSON strings. Each public method puts its values into an
 * insertion-ordered map, and getMapRJ serializes that map with one shared Gson. The e-mail and
 * phone variants differ only in the key for the account, so each pair goes through one private
 * builder.
 */
package com.ralmevo.bodyfatscale.moudules.https;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON bodies of the requests: one flat object, keys named after the values they carry.
 */
public class BaseJsonGenerator {

    /**
     * One Gson per generator, reused for every call; Gson instances can be shared across threads.
     */
    private final Gson gson = new Gson();

    public String getEmailorNicknameValidateRJ(String validateStr, boolean isEmail) {
        // LinkedHashMap keeps insertion order, so the keys appear in the JSON in the order they
        // are put.
        Map<String, Serializable> map = new LinkedHashMap<>();
        map.put(isEmail ? "email" : "nickName", validateStr);
        return getMapRJ(map);
    }

    /**
     * @param type 1 register, 2 find password
     */
    public String getEmailValidateRJ(String email, int type, String language) {
        return getValidateRJ("email", email, type, language);
    }

    public String getPhoneValidateRJ(String mobilePhone, int type, String language) {
        return getValidateRJ("mobilePhone", mobilePhone, type, language);
    }

    private String getValidateRJ(String accountKey, String account, int type, String language) {
        Map<String, Serializable> map = new LinkedHashMap<>();
        map.put(accountKey, account);
        map.put("type", type);
        map.put("language", language);
        return getMapRJ(map);
    }

    public String getRegisterRJ(String nickName, String email, String password, String birthday, int height,
                                int weight, int sex, int profession, String code, int unitType) {
        return getRegisterRJ("email", nickName, email, password, birthday, height, weight, sex, profession, code, unitType);
    }

    public String getRegisterPhoneRJ(String nickName, String mobilePhone, String password, String birthday, int height,
                                     int weight, int sex, int profession, String code, int unitType) {
        return getRegisterRJ("mobilePhone", nickName, mobilePhone, password, birthday, height, weight, sex, profession, code, unitType);
    }

    /**
     * Ten keys in a fixed order. The int values become JSON numbers and the Strings become JSON
     * strings. A null String such as code is dropped from the body, so the key is absent rather
     * than null.
     */
    private String getRegisterRJ(String accountKey, String nickName, String account, String password, String birthday,
                                 int height, int weight, int sex, int profession, String code, int unitType) {
        Map<String, Serializable> map = new LinkedHashMap<>();
        map.put("nickName", nickName);
        map.put(accountKey, account);
        map.put("password", password);
        map.put("birthday", birthday);
        map.put("height", height);
        map.put("weight", weight);
        map.put("sex", sex);
        map.put("profession", profession);
        map.put("code", code);
        map.put("unitType", unitType);
        return getMapRJ(map);
    }

    /**
     * @param account nickname, email or phone number as typed
     * @param password MD5 of the password
     */
    public String getLoginRJ(String account, String password) {
        // The password goes in as given; hashing is the caller's job.
        Map<String, Serializable> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("password", password);
        return getMapRJ(map);
    }

    /**
     * The map as one JSON object, keys as given; a null value is left out.
     */
    public String getMapRJ(Map<String, Serializable> map) {
        return gson.toJson(map);
    }
}
