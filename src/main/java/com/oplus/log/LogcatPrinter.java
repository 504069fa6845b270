/*
 * Sends each message with a non-empty tag and text to a LogWriter once its level reaches the
 * writer threshold. It also prints the message to Android logcat when the caller asks and the
 * level reaches the logcat threshold. Both thresholds and the writer option come from BasePrinter,
 * and a threshold of -1 turns that output off.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.base.BasePrinter;
import com.oplus.log.writer.LogWriter;

/**
 * Hands messages to the writer and, when requested, prints them to logcat.
 */
public final class LogcatPrinter extends BasePrinter {
    /**
     * May be null, and then messages reach only logcat.
     */
    private final LogWriter delegate;

    public LogcatPrinter(LogWriter logWriter) {
        this.delegate = logWriter;
    }

    @Override
    public final void print(String tag, String msg, boolean api, byte lvl) {

        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(msg)) {
            return;
        }
        // forward to the writer when the level reaches its threshold
        if(getWriterLevel()!=-1 && lvl >= getWriterLevel()){
           if(!TextUtils.isEmpty(tag)&&!TextUtils.isEmpty(msg)) {
               if(delegate != null) {
                   this.delegate.write(tag, msg, lvl, getWriterOption());
               }
           }
        }

        // Levels 1 to 5 map to verbose, debug, info, warn and error, and any other level is
        // skipped; for example, level 4 with a logcat threshold of 3 and api true goes to Log.w.
        if(api&&getLogcatLevel() != -1&&lvl >= getLogcatLevel()) {
            switch (lvl) {
                case 1:
                    Log.v(tag, msg);
                    break;
                case 2:
                    Log.d(tag, msg);
                    break;
                case 3:
                    Log.i(tag, msg);
                    break;
                case 4:
                    Log.w(tag, msg);
                    break;
                case 5:
                    Log.e(tag, msg);
                    break;
            }
        }
    }
}
