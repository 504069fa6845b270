// Stand-in for the OPPO log SDK's com.oplus.log.core.Printer (the printer a LogConfig holds).
package com.oplus.log.core;

public interface Printer {
    void print(String tag, String msg, boolean api, byte lvl);
}
