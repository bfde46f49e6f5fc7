/*
 * Social agent of type 7 that drives vivo union SDK login and role reporting. init creates empty
 * login-result and user-info holders and runs onSuc at once. login registers a VivoAccountCallback
 * built from this agent and the caller's callback, then starts the SDK login. The user-info
 * queries answer synchronously with the cached userInfo; logout, share, activity results and
 * permission requests do nothing.
 */
package com.ralbeFen.Vivo;

import android.app.Activity;
import android.content.Intent;

import com.ralbeFen.BaseSocialAgent;
import com.ralbeFen.SocialResult;
import com.ralbeFen.SocialCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoSocialAgent extends BaseSocialAgent {
    @Override
    public int getAgentType() {
        return 7;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    String logTag = "VivoSocialAgent";

    /**
     * Backs both isLoggedIn and isLoginValid.
     */
    boolean loggedIn = false;

    VivoLoginResult loginResult;
    VivoUserInfo userInfo;

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void init(final Activity context, final Runnable onSuc) {
        super.init(context, onSuc);
        // The holders are created here, so getUserInfo and getLoginResult return null before init.
        loginResult = new VivoLoginResult();
        userInfo = new VivoUserInfo();
        onSuc.run();
    }

    @Override
    public boolean isLoginValid() {
        return loggedIn;
    }

    @Override
    public void login(final SocialCallback callback) {
        // The account callback is registered before login starts, so the SDK's login outcome has a
        // receiver.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback(this, callback));
        VivoUnionSDK.login(activity);
    }

    @Override
    public void logout() {
    }

    //上报角色信息
    @Override
    public void reportRoleInfo(HashMap<String, String> typeValues) {
        super.reportRoleInfo(typeValues);

        String roleId = typeValues.get("roleId");
        String roleLevel = typeValues.get("roleLevel");
        String roleName = typeValues.get("roleName");
        // The key is serviceAreaID with a capital ID; any missing key passes null into
        // VivoRoleInfo.
        String serviceAreaId = typeValues.get("serviceAreaID");
        String serviceAreaName = typeValues.get("serviceAreaName");
        VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serviceAreaId, serviceAreaName);
        VivoUnionSDK.reportRoleInfo(roleInfo);


    }

    @Override
    public SocialResult getUserInfo() {
        return userInfo;
    }

    /**
     * 以下一半函数不支持
     */
    @Override
    public void refreshUserInfo(SocialCallback param) {
        // Answers at once with the cached object, without asking the SDK.
        param.onResult(userInfo);
    }

    @Override
    public SocialResult getLoginResult() {
        return loginResult;
    }

    @Override
    public void queryUserInfo(SocialCallback param, int requestCode) {
        param.onResult(userInfo);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void share(HashMap<String, String> typeValues, final SocialCallback callback) {
    }

    @Override
    public void requestPermissions(int requestCode, String[] permissions, String granted, String denied, SocialCallback callback) {
    }
}
