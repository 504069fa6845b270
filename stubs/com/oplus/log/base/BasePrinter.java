// Stand-in for the OPPO log SDK's com.oplus.log.base.BasePrinter (writer level, logcat level, writer option).
package com.oplus.log.base;

import com.oplus.log.core.Printer;

public abstract class BasePrinter implements Printer {
    private int writerLevel = 1;
    private int logcatLevel = 1;
    private Object writerOption;

    public int getWriterLevel() {
        return writerLevel;
    }

    public void setWriterLevel(int writerLevel) {
        this.writerLevel = writerLevel;
    }

    public int getLogcatLevel() {
        return logcatLevel;
    }

    public void setLogcatLevel(int logcatLevel) {
        this.logcatLevel = logcatLevel;
    }

    public Object getWriterOption() {
        return writerOption;
    }

    public void setWriterOption(Object writerOption) {
        this.writerOption = writerOption;
    }
}
