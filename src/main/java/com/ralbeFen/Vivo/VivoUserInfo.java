/*
 * User info that adds roleId and roleName to the base map; getUserId returns the role id, which
 * VivoAgent sends as the payment uid.
 */
package com.ralbeFen.Vivo;

import com.ralbeFen.SocialUserInfo;

import java.util.HashMap;

public class VivoUserInfo extends SocialUserInfo {
    String roleId;

    String roleName;

    @Override
    public void fillMap(HashMap<String, String> m) {
        super.fillMap(m);
        m.put("roleId", roleId);
        m.put("roleName", roleName);
    }

    @Override
    public String getUserId() {
        return roleId;
    }
}
