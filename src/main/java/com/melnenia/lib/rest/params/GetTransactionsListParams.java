/*
 * Carries the arguments of one page request for the plain operations list, all fixed at
 * construction. Equality covers login, password, offset, count and type, so the same page of the
 * same type is one request, while any other page or type is a new one.
 */
package com.melnenia.lib.rest.params;

import com.melnenia.lib.models.TransactionsListModel;

import java.util.Objects;

/**
 * Аргументы получения страницы списка операций: логин и пароль, смещение, размер страницы и тип
 * операций. Equal params are recognised by TransactionsListModel as the same request.
 */
public class GetTransactionsListParams {

    private String login;
    private String password;
    private int offset;
    private int count;
    /**
     * This is an enum, so equals compares it with == and a null type matches only another null.
     */
    private TransactionsListModel.TransactionType type;

    public GetTransactionsListParams(String login, String password, int offset, int count,
                                     TransactionsListModel.TransactionType type) {
        this.login = login;
        this.password = password;
        this.offset = offset;
        this.count = count;
        this.type = type;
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

    public TransactionsListModel.TransactionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetTransactionsListParams)) return false;
        GetTransactionsListParams that = (GetTransactionsListParams) o;
        // Unlike the extended list params, these have no search text and no refund filter to
        // compare.
        return offset == that.offset && count == that.count && type == that.type
                && Objects.equals(login, that.login) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Built from exactly the five fields that equals compares.
        return Objects.hash(login, password, offset, count, type);
    }
}
