/*
 * Carries the arguments of one page request for the extended operations list, all fixed at
 * construction. Because equals and hashCode both cover all six fields, two requests for the same
 * login, page and filter count as one request. A change in offset, count, refund filter or search
 * text makes a new request.
 */
package com.melnenia.lib.rest.params;

import java.util.Objects;

/**
 * Аргументы получения страницы расширенного списка операций: логин и пароль, смещение, размер
 * страницы, исключение возвратов и строка поиска (null - без поиска). Equal params are recognised
 * by TransactionsListModel as the same request.
 */
public class GetTransactionsListExParams {

    private String login;
    private String password;
    private int offset;
    private int count;
    private boolean withoutRefunds;
    /**
     * A null value means no search, and Objects.equals treats two nulls as equal.
     */
    private String searchText;

    public GetTransactionsListExParams(String login, String password, int offset, int count,
                                       boolean withoutRefunds, String searchText) {
        this.login = login;
        this.password = password;
        this.offset = offset;
        this.count = count;
        this.withoutRefunds = withoutRefunds;
        this.searchText = searchText;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public boolean isWithoutRefunds() {
        return withoutRefunds;
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetTransactionsListExParams)) return false;
        GetTransactionsListExParams that = (GetTransactionsListExParams) o;
        // The primitive fields are compared first and the nullable strings after them, through
        // Objects.equals, so a null login or password does not throw.
        return offset == that.offset && count == that.count && withoutRefunds == that.withoutRefunds
                && Objects.equals(login, that.login) && Objects.equals(password, that.password)
                && Objects.equals(searchText, that.searchText);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal params always give equal hash
        // codes.
        return Objects.hash(login, password, offset, count, withoutRefunds, searchText);
    }
}
