/*
 * Login result that adds userName, authToken and openId to the base class's map entries.
 */
package com.ralbeFen.Vivo;

import com.ralbeFen.SocialLoginResult;

import java.util.HashMap;

public class VivoLoginResult extends SocialLoginResult {
    String userName;
    String authToken;
    String openId;

    @Override
    public void fillMap(HashMap<String, String> m) {
        super.fillMap(m);
        // Put after the base entries, so these keys replace any same-named ones it added.
        m.put("userName", userName);
        m.put("authToken", authToken);
        m.put("openId", openId);
    }
}
