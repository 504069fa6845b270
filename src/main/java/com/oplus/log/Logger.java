/*
 * Declares logging calls for each severity with a tag and a message; the overloads with
 * printToConsole let the caller choose whether the message is also printed to the console.
 */
package com.oplus.log;

public interface Logger {
    void verbose(String tag, String msg);

    void verbose(String tag, String msg, boolean printToConsole);

    void debug(String tag, String msg, boolean printToConsole);

    void info(String tag, String msg, boolean printToConsole);

    void warn(String tag, String msg);

    void warn(String tag, String msg, boolean printToConsole);

    void error(String tag, String msg);

    void error(String tag, String msg, boolean printToConsole);

}
