package com.melnenia.lib.rest.params;

import java.util.Objects;

/**
 * Аргументы загрузки каталога: логин и пароль для повторной авторизации. Equal params are
 * recognised by CatalogLoadModel as the same request.
 */
public class GetCatalogParams {

    private String login;
    private String password;

    public GetCatalogParams(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetCatalogParams)) return false;
        GetCatalogParams that = (GetCatalogParams) o;
        return Objects.equals(login, that.login) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(login, password);
    }
}
