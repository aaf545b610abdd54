/*
 * Carries three plain strings, a keyboard value, a regular expression and a message, through
 * accessors only. Nothing here compiles, validates or applies the pattern.
 */
package com.melnenia.lib.beans;

public class RegularDescription {
    private String keyboard;
    private String regexp;
    private String msg;

    public String getKeyboard() {

        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String _msg) {
        this.msg = _msg;
    }
}
