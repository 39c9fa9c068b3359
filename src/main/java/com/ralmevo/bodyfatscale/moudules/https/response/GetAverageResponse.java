/*
 * Maps the server's answer for averaged body values. Gson fills the private fields through
 * reflection from JSON keys of the same names, and callers read them through getters only. The
 * data sits two levels down: response, then resultData, then the list of periods.
 */
package com.ralmevo.bodyfatscale.moudules.https.response;

import java.util.List;

/**
 * Day, week or month averages: one entry per period, oldest to newest within a page.
 */
public class GetAverageResponse extends BaseResponse {

    /**
     * If the answer carries no resultData key, this stays null, so callers check it, and the list
     * inside it, before use.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        // The inherited envelope fields are printed after the data.
        return "GetAverageResponse{" +
            "resultData=" + resultData +
            ", resultCode=" + resultCode +
            ", resultMessage='" + resultMessage + '\'' +
            '}';
    }

    /**
     * The nested classes are static, so Gson can build them without an outer instance.
     */
    public static class ResultDataBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        @Override
        public String toString() {
            return "ResultDataBean{data=" + data + '}';
        }

        /**
         * One period: days is "yyyy-MM-dd", "yyyy-WW" or "yyyy-MM"; weight and muscle in kg, body
         * fat in %, heart rate in bpm.
         */
        public static class DataBean {
            /**
             * The format of days changes with the period kind, so callers pick how to parse it
             * from the request they made.
             */
            private String days;
            private float avgWeight;
            private float avgAR;
            private float avgMQ;
            private float avgHR;

            public String getDays() {
                return days;
            }

            public float getAvgWeight() {
                return avgWeight;
            }

            public float getAvgAR() {
                return avgAR;
            }

            public float getAvgMQ() {
                return avgMQ;
            }

            public float getAvgHR() {
                return avgHR;
            }

            @Override
            public String toString() {
                return "DataBean{" +
                    "days='" + days + '\'' +
                    ", avgWeight=" + avgWeight +
                    ", avgAR=" + avgAR +
                    ", avgMQ=" + avgMQ +
                    ", avgHR=" + avgHR +
                    '}';
            }
        }
    }
}
