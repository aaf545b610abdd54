/*
 * Runs one signed API call and reports its outcome through a Callback. send() turns the request
 * object into a map, adds the stored session key and an MD5 signature, gets a Call from the
 * caller's GetCallIntf and enqueues it. A success code delivers the data. A session-timeout code
 * clears the stored key, logs in again with the saved user credentials and repeats the call once.
 * Other codes, HTTP failures and network failures go to error(). The isRunning flag is only ever
 * set, so send() starts work at most once per instance.
 */
package com.melnenia.lib.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.lib.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MelneniaRequest<TResponseData> {
    /**
     * A code read from inside a successful HTTP body, not an HTTP status, that marks an expired
     * session.
     */
    private static final int CODE_SESSION_TIME_OUT = 401;
    private static final int CODE_SUCCESS = 0;
    private static final String SIG = "sig";
    private static final String SESSION_KEY = "session_key";
    private static final String CONST_PRIVAT_KEY = "YOUR_PRIVATE_KEY";
    private Context context;
    private boolean isRunning;
    private Callback<TResponseData> callback;
    private GetCallIntf<TResponseData> getCallIntf;
    private Object requestParams;

    public MelneniaRequest(GetCallIntf<TResponseData> getCallIntf,
                          Callback<TResponseData> callback,
                          Object requestParams,
                          Context context) {
        this.getCallIntf = getCallIntf;
        this.callback = callback;
        this.context = context;
        this.requestParams = requestParams;
    }

    public void send() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        sendRequest(false);
    }

    private void sendRequest(final boolean isAfterAuth) {
        HashMap<String, Object> params;
        // When the session key is missing, getRequestHashMap has already called authError, so the
        // request stops here without any network call.
        try {
            params = getRequestHashMap();
        } catch (IllegalStateException e){
            return;
        }
        Call<MelneniaResponse<TResponseData>> call = getCallIntf.getCall(params);

        call.enqueue(new retrofit2.Callback<MelneniaResponse<TResponseData>>() {
            @Override
            public void onResponse(Call<MelneniaResponse<TResponseData>> call, Response<MelneniaResponse<TResponseData>> response) {
                if (response.isSuccessful()) {
                    MelneniaResponse<TResponseData> apiServerResponse = response.body();
                    if (apiServerResponse.getCode() == CODE_SUCCESS) {
                        callback.success(apiServerResponse.getData());
                    } else if (apiServerResponse.getCode() == CODE_SESSION_TIME_OUT) {
                        // With the key cleared first, a failed re-login leaves later requests to
                        // stop early in getRequestHashMap with an authError.
                        Global.setSessionKey(context, null);
                        // isAfterAuth limits re-login to one attempt: a second timeout on the
                        // retried call ends in authError instead of another login.
                        if (isAfterAuth) {
                            callback.authError(apiServerResponse.getMessage());
                        } else {
                            auth();
                        }
                    } else {
                        callback.error(apiServerResponse.getCode(), apiServerResponse.getMessage(), apiServerResponse.getData());
                    }

                } else {
                    // Non-2xx HTTP replies are reported as code 500 with the HTTP reason phrase
                    // and no data, whatever the real status was.
                    callback.error(500, response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<MelneniaResponse<TResponseData>> call, Throwable t) {
                callback.error(500, "Не удалось отправить запрос на сервер.", null);
            }
        });
    }

    private HashMap<String, Object> getRequestHashMap() throws IllegalStateException {
        ObjectMapper objectMapper = new ObjectMapper();
        // Without this setting, a request object with no serializable properties would make the
        // conversion throw; with it, that object becomes an empty map.
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        HashMap<String, Object> param = objectMapper.convertValue(requestParams, HashMap.class);
        String sessionKey = Global.getSessionKey(context);
        if (TextUtils.isEmpty(sessionKey)) {
            callback.authError("Необходимо авторизоваться.");
            throw new IllegalStateException("Отсутствует необходимое поле");
        }
        param.put(SESSION_KEY, Global.getSessionKey(context));
        addSig(param);
        return param;
    }
    private void auth() {
        User user = Global.getUser(context);
        if (user == null ||
                TextUtils.isEmpty(user.getLogin()) ||
                TextUtils.isEmpty(user.getPsw())) {
            callback.authError("Необходимо авторизоваться.");
        } else {
            // After login succeeds, sendRequest(true) rebuilds the whole map, so it reads the
            // session key from Global again and signs the new value.
            AuthModel.getInstance().auth(user.getLogin(), user.getPsw(), context, new AuthModel.Callback() {
                @Override
                public void success() {
                    sendRequest(true);
                }

                @Override
                public void error(String errMsg) {
                    callback.authError(errMsg);
                }
            });
        }
    }

    private void addSig(HashMap<String, Object> param) {
        JSONObject jsonstring = new JSONObject();
        for (String key : param.keySet()) {
            try {
                jsonstring.put(key, param.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sig = getSig(jsonstring);
        param.put(SIG, sig);
    }


    /**
     * Builds the signature from every parameter except sig. Keys are sorted and joined as
     * key=value with no separator, the private key constant is appended, and the result is
     * MD5-hashed. For example, {session_key: abc, len: 10} gives len=10session_key=abc followed by
     * the constant before hashing.
     */
    private String getSig(JSONObject jsonstring) {
        Iterator<String> iterator = jsonstring.keys();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        Collections.sort(list);
        String temp = "";
        for (String s : list) {
            if (!s.equals(SIG)) {
                try {
                    temp = temp + s + "=" + jsonstring.get(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ConvertUtils.md5(temp + CONST_PRIVAT_KEY);
    }

    public interface GetCallIntf<TResponseData> {
        Call<MelneniaResponse<TResponseData>> getCall(HashMap<String, Object> param);
    }

    public interface Callback<TResponseData> {
        void success(TResponseData value);

        void error(int code, String errMsg, TResponseData data);

        void authError(String errMsg);
    }
}
