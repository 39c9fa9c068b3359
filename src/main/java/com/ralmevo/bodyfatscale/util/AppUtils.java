package com.ralmevo.bodyfatscale.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * App-wide helpers: the language code the screens branch on, the version name, the Google Fit
 * switch and the Fitbit link.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String GOOGLE_FIT_OPEN = "GOOGLE_FIT_OPEN";
    /**
     * Fitbit access token; empty while no Fitbit account is connected (FitbitActivity).
     */
    public static final String FITBIT_TOKEN = "FITBIT_TOKEN";
    /**
     * The app's client id at Fitbit (a plain value) and the address Fitbit's authorisation page
     * sends the token back to (FitbitActivity's intent filter).
     */
    private static final String FITBIT_CLIENT_ID = "23RVSC";
    public static final String FITBIT_REDIRECT_URI = "bodyfatscale://fitbit";

    /**
     * The system language, e.g. "zh", "en", "ru"; Hebrew under its old code "iw". Interned, since
     * some callers compare it with ==.
     */
    public static String getLocalStr() {
        String language = Locale.getDefault().getLanguage();
        if ("he".equals(language)) {
            return "iw";
        }
        return language.intern();
    }

    /**
     * The language of the web pages (agreement, privacy): one of those the pages exist in,
     * otherwise "en".
     */
    public static String getLocalStr2() {
        String language = getLocalStr();
        switch (language) {
            case "zh":
            case "en":
            case "iw":
            case "ru":
            case "ja":
                return language;
            default:
                return "en";
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getGoogleFitOpenFlag() {
        return SpUtil.readBoolean(GOOGLE_FIT_OPEN, false);
    }

    public static void setGoogleFitOpenFlag(boolean flag) {
        SpUtil.writeBoolean(GOOGLE_FIT_OPEN, flag);
    }

    /**
     * Fitbit's web API host; the system property "fitbit.api.host" points it elsewhere, e.g. at a
     * stand-in.
     */
    public static String fitbitApiHost() {
        return System.getProperty("fitbit.api.host", "https://api.fitbit.com");
    }

    /**
     * Fitbit's authorisation page (implicit grant: the token comes back in the redirect's
     * fragment); the system property "fitbit.auth.host" points its host elsewhere.
     */
    public static String fitbitAuthorizeUrl() {
        return System.getProperty("fitbit.auth.host", "https://www.fitbit.com") + "/oauth2/authorize?response_type=token&client_id="
                + FITBIT_CLIENT_ID + "&redirect_uri=" + Uri.encode(FITBIT_REDIRECT_URI) + "&scope=weight&expires_in=31536000";
    }

    /**
     * Sends one measurement to the connected Fitbit account, weight in kg and fat in %; nothing
     * without an account, and a fat of 0 (no reading) is not sent.
     */
    public static void uploadWeight2Fitbit(float weight, float fat, String dateTime) {
        String token = UserSpUtil.readString(FITBIT_TOKEN);
        if (StringUtils.isEmpty(token)) {
            return;
        }
        ULog.i(TAG, "Fitbit upload " + weight + " kg, " + fat + " % at " + dateTime);
        String[] dayTime = dateTime.split(" ");
        postFitbit("/1/user/-/body/log/weight.json", token, "weight", String.valueOf(weight), dayTime);
        if (fat > 0) {
            postFitbit("/1/user/-/body/log/fat.json", token, "fat", String.valueOf(fat), dayTime);
        }
    }

    /**
     * Disconnects the Fitbit account: the token is revoked at Fitbit and forgotten here.
     */
    public static void oauthRevoke() {
        String token = UserSpUtil.readString(FITBIT_TOKEN);
        UserSpUtil.remove(FITBIT_TOKEN);
        if (!StringUtils.isEmpty(token)) {
            postFitbit("/oauth2/revoke", token, "token", token, null);
        }
    }

    private static void postFitbit(String path, String token, String key, String value, String[] dayTime) {
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap.put("Authorization", "Bearer " + token);
        HttpParams params = new HttpParams();
        params.urlParamsMap.put(key, value);
        if (dayTime != null) {
            params.urlParamsMap.put("date", dayTime[0]);
            params.urlParamsMap.put("time", dayTime[1]);
        }
        NetUtils.getInstance().post2(TAG, fitbitApiHost() + path, headers, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ULog.i(TAG, "Fitbit " + path + " " + response.code() + ": " + s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ULog.e(TAG, "Fitbit " + path + " failed: " + e);
            }
        });
    }
}
