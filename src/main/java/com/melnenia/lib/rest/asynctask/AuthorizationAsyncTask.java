/*
 * Builds an authorization request. The constructor creates an AuthorizationRequest through the
 * base class and at once adds the device info as the os parameter. Each setter then adds one more
 * named parameter before the task is executed. getReaderType only reads the terminal type kept in
 * Global and does not add a parameter; a caller can pass that value to setReaderType, which sends
 * it as rt.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.AuthorizationRequest;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lib.utils.Utils;

public class AuthorizationAsyncTask extends BaseRestAsyncTask<Authorization, AuthorizationRequest> {    
    
    public AuthorizationAsyncTask(Context context, RestResult result) {
        super(context, AuthorizationRequest.class, result);
        setParam("os", Utils.getDeviceInfo());
    }
    
    public String getReaderType(){
        return Global.getTerminalType(context).serverNameForAuth();
    }
    
    public void setLogin(String login) {
        setParam("login",login);        
    }
    
    @Override
    public void setAppVersion(String version) {
        setParam("app_version", version);
    }    

    public void setPid(String pid) {
        setParam("pid",pid);
    }    

    public void setPassword(String passwod) {
        setParam("password",passwod);
    }    

    public void setReaderType(String type) {
        setParam("rt",type);
    }
    
    /**
     * The int is turned into text with ConvertUtils before it is added as tz, because every
     * request parameter is stored as a string.
     */
    public void setTimeZone(int tz){
        setParam("tz", ConvertUtils.objToString(tz));
    }
    
    
}
