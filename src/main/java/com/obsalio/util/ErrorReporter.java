/*
 * A single shared instance becomes the process's default uncaught-exception handler once init is
 * called. On a crash it writes one log file with time, package version, device and stack trace,
 * then passes the exception on. init must run before any crash can be recorded, because it both
 * sets the crash dir and installs the handler.
 */
package com.obsalio.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash reporter used in release builds: an uncaught exception is written to a file in the crash
 * dir and then handed on to the handler that was installed before.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private Context context;
    private String crashDir;
    private Thread.UncaughtExceptionHandler previousHandler;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String crashDir) {
        // The application context is kept rather than the caller's, so no Activity outlives its
        // screen through this singleton.
        this.context = context.getApplicationContext();
        this.crashDir = crashDir;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the original previous handler instead of chaining to itself.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure to write the file is only printed, so the previous handler still runs.
        try {
            writeCrash(thread, ex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When no handler was installed before init, nothing runs after the file is written.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void writeCrash(Thread thread, Throwable ex) throws IOException {
        File dir = new File(crashDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the dir is still missing, FileWriter throws and
            // uncaughtException catches the IOException.
            dir.mkdirs();
        }
        Date now = new Date();
        // The stamp runs from year to second, so file names sort by crash time.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
        PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)));
        try {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            // init sets context before installing the handler, so it is set whenever this runs.
            out.println("package: " + context.getPackageName()
                    + " versionName: " + ApkInstallUtil.getVersionName(context)
                    + " versionCode: " + ApkInstallUtil.getVersionCode(context));
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL
                    + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
            out.println("thread: " + thread.getName());
            // printStackTrace also writes the chain of causes.
            ex.printStackTrace(out);
        } finally {
            out.close();
        }
    }
}
