/*
 * Keeps a process-wide, in-memory list of timestamped log lines for the current session. All
 * access goes through synchronized static methods, and getLogs hands out a copy, so readers never
 * iterate the live list.
 */
package com.melnenia.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SessionLogger {

    private static List<Log> logs = new ArrayList<>();

    private static String getTime(){
        // The prefix ends in a space, so a line reads like 14:03:07.250 followed by the message.
        return new SimpleDateFormat("HH:mm:ss.SSS ", Locale.ENGLISH).format(new Date());
    }


    public static synchronized void logInfo(String message){
        logs.add(new Log(getTime() + message, false));
    }

    public static synchronized void logError(String message){
        logs.add(new Log(getTime() + message, true));
    }

    public static synchronized List<Log> getLogs() {
        return new ArrayList<>(logs);
    }

    public static synchronized void clear(){
        logs.clear();
    }

    /**
     * One entry: the text with its time prefix, and whether it came from logError.
     */
    public static class Log {
        public Log(String text, boolean isError) {
            this.text = text;
            this.isError = isError;
        }

        public String text;
        public boolean isError;
    }
}
