// Stand-in for the OPPO log SDK's com.oplus.log.writer.LogWriter (takes the messages a printer hands on).
package com.oplus.log.writer;

public interface LogWriter {
    void write(String tag, String msg, byte lvl, Object option);
}
