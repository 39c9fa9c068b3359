/*
 * Runs once at process start. It first initializes SpUtil with the application context, then sets
 * up XLog with the tag "ehealth" and two printers: logcat, and files under the app's external
 * files directory "scale".
 */
package com.ralmevo.btlibrary;

import android.app.Application;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.ralmevo.btlibrary.util.SpUtil;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so SpUtil is ready before other code in the process
        // reads it.
        SpUtil.init(this);

        // Each log entry is sent to both printers in this array.
        XLog.init(// initialize XLog
                new LogConfiguration.Builder() // Specify configurations except JsonFormatter and ThreadFormatter
                        .logLevel(Integer.MAX_VALUE)
                        .tag("ehealth")
                        .build(),
                new Printer[] { // Specify printers
                        new AndroidPrinter(true),
                        new FilePrinter.Builder(getExternalFilesDir("scale").getAbsolutePath())// specify the path to save log file
                                .build()
                });
    }
}
