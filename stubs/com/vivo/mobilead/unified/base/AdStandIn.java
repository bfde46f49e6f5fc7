// Part of the vivo ad SDK stand-in: what every ad type shares. A load answers on the main looper;
// it fails without init or without a position id. Shown ads carry an ad body (tag "ad", clickable)
// and a close control (tag "close"); the user plays them by clicking those views.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.function.Consumer;

public class AdStandIn {
    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Answers a load on the main looper: ready, or failed with the error. */
    public static void load(final AdParams params, final Consumer<VivoAdError> failed, final Runnable ready) {
        post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = loadError(params);
                if (error != null) {
                    failed.accept(error);
                } else {
                    ready.run();
                }
            }
        }, 0);
    }

    private static VivoAdError loadError(AdParams params) {
        if (!VivoAdManager.getInstance().isInit()) {
            return new VivoAdError(40001, "ad sdk not initialised");
        }
        if (params == null || TextUtils.isEmpty(params.getPositionId())) {
            return new VivoAdError(40002, "position id is empty");
        }
        return null;
    }

    /** Whether a video can play on this activity; on a finishing or destroyed one it reports a video error. */
    public static boolean canPlay(Activity activity, MediaListener mediaListener) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return true;
        }
        if (mediaListener != null) {
            mediaListener.onVideoError(new VivoAdError(40218, "activity is not available for playing"));
        }
        return false;
    }

    public static TextView control(Context context, String text, String tag, int color, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(tag);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(listener);
        return view;
    }

    /** A dialog with the ad body and a close control; the close dismisses it before onClose runs. */
    public static Dialog dialog(Activity activity, View.OnClickListener onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(control(activity, "关闭", "close", Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        }));
        layout.addView(control(activity, "广告", "ad", Color.rgb(65, 95, 255), onClick), 600, 400);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }
}
