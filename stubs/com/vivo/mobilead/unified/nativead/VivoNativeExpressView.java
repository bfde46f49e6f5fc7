// Stand-in for vivo's ad SDK native express view: a content group with the ad body at the width
// asked for (dp), and a LinearLayout holding the RelativeLayout "closeContainer" with the close
// control. On screen it reports the show and a video start; pause and resume reach the media listener.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.AdStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private MediaListener mediaListener;

    VivoNativeExpressView(Context context, int widthDp, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        int width = (int) (widthDp * context.getResources().getDisplayMetrics().density);
        FrameLayout content = new FrameLayout(context);
        content.addView(AdStandIn.control(context, "原生广告", "ad", Color.rgb(65, 95, 255), new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(VivoNativeExpressView.this);
            }
        }), new FrameLayout.LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, width * 3 / 4));
        addView(content);
        LinearLayout bar = new LinearLayout(context);
        RelativeLayout closeContainer = new RelativeLayout(context);
        closeContainer.setContentDescription("closeContainer");
        closeContainer.addView(AdStandIn.control(context, "×", "close", Color.DKGRAY, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(VivoNativeExpressView.this);
            }
        }), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        bar.addView(closeContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bar);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(VivoNativeExpressView.this);
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void pause() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoPlay();
        }
    }

    public void destroy() {
        mediaListener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
