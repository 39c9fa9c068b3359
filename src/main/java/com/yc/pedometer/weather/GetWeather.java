/*
 * Fetches a weather report for one city over HTTP, saves today's and tomorrow's values in the
 * app's settings, and then tells the paired device to send the weather forecast. The thread's run
 * calls fetchWeather, which builds the URL from the city and the default locale, gets a fresh
 * client from getClient and passes a 200 response body to parseWeather. parseWeather reads the
 * JSON, commits the values through the shared editor and issues the device command only when
 * parsing succeeds. Every failure is logged and ends in a null result, which run discards.
 */
package com.yc.pedometer.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.GlobalVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance performs one fetch when started; its only effects are the stored preferences and
 * the device command.
 */
public class GetWeather extends Thread {
    private Context context;
    private String cityName;

    /**
     * Both are set once in the constructor and used only by parseWeather to store the parsed
     * values.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    /**
     * context must not be null, since the settings file named by GlobalVariable.SettingSP is
     * opened here at once.
     */
    public GetWeather(String cityName, Context context) {
        this.cityName = cityName;
        this.context = context;
        preferences = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    //自定义返回类型天气信息
    private ArrayList fetchWeather() {
        if (cityName != null) {
            // Only spaces are encoded, so "New York" becomes "New%20York"; other characters go
            // into the path unchanged.
            cityName = cityName.replaceAll(" ", "%20");//城市中间有空格时
        }
        String uriAPI = "";
        // The weather host; the system property "yc.weather.url" (scheme, host and port) points it
        // at another server, such as the stand-in weather server.
        String host = System.getProperty("yc.weather.url", "https://weather.example");
        String locale = Locale.getDefault().toString();
        // Chinese mainland, Taiwan, Macau and Hong Kong locales such as "zh_CN" use the bare path,
        // while any other locale, for example "en_US", gets "/en" appended.
        if (locale.contains("zh_CN") || locale.contains("zh_TW") || locale.contains("zh_MO") || locale.contains("zh_HK")) {
            uriAPI = host + "/ci3/index.php/weather/getweatherforglobal/" + cityName;
        } else {
            uriAPI = host + "/ci3/index.php/weather/getweatherforglobal/" + cityName + "/en" ;
        }
        Log.i("sendWeather", "locale =" + locale + ",city=" + cityName + ",uriAPI =" + uriAPI);
        HttpGet request = new HttpGet(uriAPI);
        HttpClient client = null;
        try {
            // A new client and connection manager are built for every request and shut down after it.
            client = getClient();
            HttpResponse response = client.execute(request);//发送抓取
            int code = response.getStatusLine().getStatusCode();//获得网页块码
            Log.i("sendWeather", "code=" + code);
            // Only status 200 is parsed; any other code falls through to the null return at the
            // end.
            if (code == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity());
                Log.i("sendWeather", "strResult=" + strResult);
                //解析字符串
                return parseWeather(strResult);
            }
        } catch (ClientProtocolException e1) {
            Log.i("sendWeather", "e1=" + e1);
            e1.printStackTrace();
        } catch (IOException e2) {
            Log.i("sendWeather", "e2=" + e2);
            e2.printStackTrace();
        } catch (Exception e3) {
            Log.i("sendWeather", "e3=" + e3);
            e3.printStackTrace();
        } finally {
            if (client != null) {
                // Shutting down the manager closes the connection opened for this single request.
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    //解析json天气信息
    private ArrayList parseWeather(String result) {
        String weatherDescribe;
        String weatherCode;

        String now_tmp;//当前温度
        String today_tmp_max = null;//今日天气温度高低
        String today_tmp_min = null;//今日天气温度高低
        String pm25 = "0"; //pm2.5
        String aqi_city = "0"; //aqi

        String tommorrow_weather_code = null; //明日预报
        String tommorrow_weather = null;
        String tommorrow_tmp_max = null;
        String tommorrow_tmp_min = null;

        try {
            // Expected shape:
            // {"list":[{"now":{"cond":{"code","txt"},"tmp"},"aqi":{"city":{"aqi","pm25"}},"daily_forecast":[today{"tmp":{"max","min"}},
            // tomorrow{"tmp":{...},"cond":{"code_d","txt_d"}}]}]}; getString returns a nested
            // object as JSON text, which is parsed again.
            JSONObject js = new JSONObject(result);
            String weatherinfo = js.getString("list");
            Log.i("sendWeather", "json2=" + weatherinfo);
            JSONArray array = new JSONArray(weatherinfo);
            // An empty list stores nothing, sends nothing and returns null.
            if (array.length() > 0) {
                JSONObject cityWeather = array.getJSONObject(0);
                String now = cityWeather.getString("now");
                JSONObject nowObject = new JSONObject(now);
                String cond = nowObject.getString("cond");
                JSONObject condObject = new JSONObject(cond);
                weatherCode = condObject.getString("code");
                weatherDescribe = condObject.getString("txt");
                now_tmp = nowObject.getString("tmp");
                Log.i("sendWeather", "weatherDescribe=" + weatherCode + weatherDescribe + "now_tmp=" + now_tmp);

                //解析pm25,aqi不一定有，异常在catch中
                try {
                    // If any of these steps throws, the defaults of "0" are kept; if only pm25 is
                    // missing, aqi_city is already updated and keeps its value.
                    String aqi = cityWeather.getString("aqi");
                    Log.i("sendWeather", "aqi=" + aqi);
                    String city = new JSONObject(aqi).getString("city");
                    Log.i("sendWeather", "city=" + city);
                    aqi_city = new JSONObject(city).getString("aqi");
                    pm25 = new JSONObject(city).getString("pm25");
                } catch (Exception e) {
                    Log.i("sendWeather", "没有aqi Exception =" + e);
                }
                Log.i("sendWeather", "aqi_city=" + aqi_city + ",pm25=" + pm25);

                String daily_forecast = cityWeather.getString("daily_forecast");
                JSONArray forecasts = new JSONArray(daily_forecast);
                // Only entries 0 and 1 are read; with a single entry the tomorrow values stay
                // null, and extra entries are ignored.
                for (int j = 0; j < forecasts.length(); j++) {
                    if (j == 0) {
                        JSONObject todayForecast = forecasts.getJSONObject(j);
                        String tmp = todayForecast.getString("tmp");
                        JSONObject todayTmp = new JSONObject(tmp);
                        today_tmp_max = todayTmp.getString("max");
                        today_tmp_min = todayTmp.getString("min");
                    }
                    if (j == 1) {
                        JSONObject tomorrowForecast = forecasts.getJSONObject(j);
                        String tmp = tomorrowForecast.getString("tmp");
                        JSONObject tomorrowTmp = new JSONObject(tmp);
                        tommorrow_tmp_max = tomorrowTmp.getString("max");
                        tommorrow_tmp_min = tomorrowTmp.getString("min");
                        String tommorrow = tomorrowForecast.getString("cond");
                        JSONObject tomorrowCond = new JSONObject(tommorrow);
                        tommorrow_weather_code = tomorrowCond.getString("code_d");
                        tommorrow_weather = tomorrowCond.getString("txt_d");
                    }
                }
                Log.i("sendWeather", "today_tmp_max=" + today_tmp_max + ",today_tmp_min=" + today_tmp_min);
                Log.i("sendWeather", "tommorow_tmp_max=" + tommorrow_tmp_max + ",tommorow_tmp_min=" + tommorrow_tmp_min + ",tomorow_weather=" + tommorrow_weather_code + tommorrow_weather);
                //将天气信息存到sp中
                editor.putString("todayWeather", weatherCode);
                // Passing null to putString removes that key, so tomorrow keys disappear when the
                // forecast has fewer than two days.
                editor.putString("todayCurrentTmp", now_tmp);
                editor.putString("todayTmpMax", today_tmp_max);
                editor.putString("todayTmpMin", today_tmp_min);
                editor.putString("todayPM25", pm25);
                editor.putString("todayAqi", aqi_city);
                editor.putString("tommorrowWeather", tommorrow_weather_code);
                editor.putString("tommorrowTmpMax", tommorrow_tmp_max);
                editor.putString("tommorrowTmpMin", tommorrow_tmp_min);
                // commit writes synchronously on this worker thread, and it finishes before the
                // device command below, so anything reading these keys after that sees the new
                // values.
                editor.commit();

                //自定义返回类型
                ArrayList<WeatherInfo> list = new ArrayList<>();
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setTodayWeather(weatherCode);//天气代码
                weatherInfo.setTodayCurrentWeather(now_tmp);//当前温度
                weatherInfo.setTodayTmpMax(today_tmp_max);//今日最高温
                weatherInfo.setTodayTmpMin(today_tmp_min);//今日最低温
                weatherInfo.setTodayPM25(pm25);
                weatherInfo.setTodayAqi(aqi_city);

                weatherInfo.setTommorrowWeather(tommorrow_weather_code);
                weatherInfo.setTommorrowTmpMax(tommorrow_tmp_max);
                weatherInfo.setTommorrowTmpMin(tommorrow_tmp_min);
                list.add(weatherInfo);
                // Reached only after every required field was parsed; a JSONException earlier
                // skips both the stored values and this command.
                WriteCommandToBLE.getInstance(context).sendKeyWeatherForecast();

                return list;
            }
        } catch (JSONException e) {
            Log.i("sendWeather", "ee=" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new connection manager and client are built on each call, so callers own the client and
     * must shut down its connection manager, as fetchWeather does.
     */
    public static HttpClient getClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        // Requests ask for an "Expect: 100-continue" handshake, and ISO-8859-1 is the default
        // content charset.
        HttpProtocolParams.setUseExpectContinue(params, true);
        //钩入HTTP客户机
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // https on port 443, and plain http for a server on this machine set by "yc.weather.url".
        schemeRegistry.register(new Scheme("https", TrustAllSocketFactory.createDefault(), 443));
        // If TrustAllSocketFactory.createDefault returned null, the https Scheme constructor above
        // throws IllegalArgumentException, and fetchWeather's catch-all turns that into a null
        // result.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    @Override
    public void run() {
        fetchWeather();
        // Thread.run does nothing when no Runnable was passed in, so only the fetch has an effect;
        // the list it returns is discarded.
        super.run();
    }
}
