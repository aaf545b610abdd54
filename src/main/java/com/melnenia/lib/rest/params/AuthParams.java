/*
 * Holds a merchant login and password, which are set once in the constructor and only read back
 * after that.
 */
package com.melnenia.lib.rest.params;

/**
 * Аргументы авторизации: логин и пароль мерчанта.
 */
public class AuthParams {

    private String login;
    private String password;

    public AuthParams(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
