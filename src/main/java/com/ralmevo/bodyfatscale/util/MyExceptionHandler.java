/*
 * Handles an uncaught exception by logging the thread, the exception text and a stack trace
 * written for the exception and again for each chained cause. It then logs the localized and plain
 * messages, waits three seconds and kills the app's own process, so uncaughtException never
 * returns to the failing thread.
 */
package com.ralmevo.bodyfatscale.util;

import android.os.SystemClock;

import com.ralmevo.btlibrary.util.ULog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {


    public MyExceptionHandler() {
        super();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ULog.e("MyExceptionHandler", "currentThread:"
                + Thread.currentThread() + "---thread:"
                + thread.getId() + "---ex:"
                + ex.toString());
        StringWriter mStringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(mStringWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = mStringWriter.toString();
        printWriter.close();
        ULog.i("MyExceptionHandler", "printStackTrace:" + result);
        ULog.i("MyExceptionHandler", "getLocalizedMessage():" + ex.getLocalizedMessage());
        ULog.i("MyExceptionHandler", "getMessage():" + ex.getMessage());
        // The three-second pause happens after all logging and before killProcess; the process
        // ends at that point, not when the method returns.
        SystemClock.sleep(3000);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

}
