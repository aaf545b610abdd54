package com.melnenia.lib.rest.request;

import com.melnenia.lib.utils.NetUtils;

import java.util.HashMap;

/**
 * @desc Параметры запроса к серверу и их подпись.
 */
public class Params {

    /** Имя параметра подписи */
    public static final String SIG = "sig";

    private HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Добавить параметр. A null value removes the parameter, so it is neither sent nor signed.
     * @param name Имя параметра.
     * @param value Значение параметра.
     */
    public void addParam(String name, String value) {
        if (value == null)
            params.remove(name);
        else
            params.put(name, value);
    }

    /**
     * Параметры запроса, включая подпись после {@link #addSig()}.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Подписать параметры: все параметры, кроме самой подписи, по имени в порядке возрастания,
     * пары "имя=значение" без разделителей, затем закрытый ключ; MD5 этой строки кладётся в
     * параметр "sig" (the rule of NetUtils.getSig). A repeated call replaces the previous
     * signature.
     */
    public void addSig() {
        params.remove(SIG);
        params.put(SIG, NetUtils.getSig(params));
    }
}
