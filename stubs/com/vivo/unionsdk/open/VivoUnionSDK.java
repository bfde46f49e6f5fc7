// Stand-in for vivo's union (account) SDK: keeps the init values, logs in through a small dialog
// (account name tagged "name", buttons tagged "login" and "cancel"), and answers the channel info
// of the installed package from the system property "vivo.channel.info" (empty when none).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    public static String appId;
    public static boolean passPrivacy;
    public static int initCount;
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean isDebug, VivoConfigInfo info) {
        VivoUnionSDK.appId = appId;
        passPrivacy = info.isPassPrivacy();
        initCount++;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReturnChannelInfo(System.getProperty("vivo.channel.info", ""));
            }
        });
    }

    /**
     * Login here is only a local dialog. The open id is a name-based UUID of the typed name with
     * dashes removed, and the auth token is a fresh random UUID, so two logins with the same name
     * share an open id. Vivo's own SDK instead signs the user in through vivo's account service,
     * which supplies these values.
     */
    public static void login(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        final EditText name = new EditText(activity);
        name.setTag("name");
        name.setHint("vivo帐号");
        Button login = new Button(activity);
        login.setTag("login");
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    name.setError("请输入帐号");
                    return;
                }
                dialog.dismiss();
                String openId = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                accountCallback.onVivoAccountLogin(userName, openId, UUID.randomUUID().toString());
            }
        });
        Button cancel = new Button(activity);
        cancel.setTag("cancel");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accountCallback.onVivoAccountLoginCancel();
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(login);
        layout.addView(cancel);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The user logs out of the vivo account. */
    public static void userLogout() {
        accountCallback.onVivoAccountLogout(0);
    }
}
