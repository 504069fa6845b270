/*
 * Checks that LogcatPrinter sends each message to its LogWriter and to logcat under separate level
 * thresholds and a flag. A lambda writer captures message + level + option, and ShadowLog captures
 * the logcat output.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.oplus.log.writer.LogWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogcatPrinterTest {

    @Test
    public void printGoesToWriterAndLogcatByLevel() {
        List<String> written = new ArrayList<>();
        // Records entries such as "b4o": the message, the level byte and the writer option.
        LogWriter writer = (tag, msg, lvl, option) -> written.add(msg + lvl + option);
        LogcatPrinter printer = new LogcatPrinter(writer);
        printer.setWriterLevel(3);
        printer.setLogcatLevel(2);
        printer.setWriterOption("o");

        // With writer level 3 and logcat level 2: "a" at level 2 reaches logcat only; "b" has the
        // flag false and reaches the writer only; "c" at level 5 reaches both. "d", with an empty
        // tag, and the empty message reach neither. After both levels are set to -1, "e" reaches
        // neither.
        printer.print("LP", "a", true, (byte) 2);
        printer.print("LP", "b", false, (byte) 4);
        printer.print("LP", "c", true, (byte) 5);
        printer.print("", "d", true, (byte) 5);
        printer.print("LP", "", true, (byte) 5);
        printer.setWriterLevel(-1);
        printer.setLogcatLevel(-1);
        printer.print("LP", "e", true, (byte) 5);

        assertEquals(List.of("b4o", "c5o"), written);
        List<String> logcat = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LP")) {
            logcat.add(item.type + item.msg);
        }
        // Level byte 2 shows up in logcat as Log.DEBUG and level byte 5 as Log.ERROR.
        assertEquals(List.of(Log.DEBUG + "a", Log.ERROR + "c"), logcat);
    }
}
