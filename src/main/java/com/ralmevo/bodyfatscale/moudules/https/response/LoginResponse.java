/*
 * Maps the login answer: the envelope, a top-level authToken, and a list whose first entry is the
 * account's profile. Gson fills the private fields through reflection, and callers read them
 * through getters alone. A field whose key is missing from the JSON keeps its Java default.
 */
package com.ralmevo.bodyfatscale.moudules.https.response;

import java.util.List;

/**
 * Answer to a login: the token for later requests and the account's profile as the first entry
 * of resultData.
 */
public class LoginResponse extends BaseResponse {

    /**
     * The token sits beside resultData in the JSON, not inside the profile.
     */
    private String authToken;
    /**
     * This is a list even though one profile is read. It is null when the key is missing and can
     * be empty, so callers check both before taking entry 0.
     */
    private List<ResultDataBean> resultData;

    public String getAuthToken() {
        return authToken;
    }

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
            "authToken='" + authToken + '\'' +
            ", resultData=" + resultData +
            ", resultCode=" + resultCode +
            ", resultMessage='" + resultMessage + '\'' +
            '}';
    }

    /**
     * The profile; birthday is "yyyy-MM-dd", sex 0 male / 1 female, profession 0 worker / 1
     * athlete, height in cm, weights in kg.
     */
    public static class ResultDataBean {
        /**
         * A long, so an id above the int range still fits.
         */
        private long userId;
        private String nickName;
        private String email;
        private String mobilePhone;
        private int height;
        private float weight;
        private String birthday;
        private int sex;
        private int profession;
        /**
         * Impedance, createDate and updateDate are mapped but left out of toString.
         */
        private float impedance;
        private String createDate;
        private String updateDate;
        private float targetWeight;
        /**
         * Read through getMac; an account without this key gets null.
         */
        private String mac;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getEmail() {
            return email;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getHeight() {
            return height;
        }

        public float getWeight() {
            return weight;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getSex() {
            return sex;
        }

        public int getProfession() {
            return profession;
        }

        public float getImpedance() {
            return impedance;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public float getTargetWeight() {
            return targetWeight;
        }

        public String getMac() {
            return mac;
        }

        @Override
        public String toString() {
            // Contact details (email, phone) are printed here, so this line shows up in logs
            // wherever the object is logged.
            return "ResultDataBean{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", profession=" + profession +
                ", targetWeight=" + targetWeight +
                ", mac='" + mac + '\'' +
                '}';
        }
    }
}
