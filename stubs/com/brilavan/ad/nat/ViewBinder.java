// Stand-in for the host framework's ViewBinder: the host layout a native ad is bound into.
package com.brilavan.ad.nat;

import android.view.View;

public class ViewBinder {
    private final View layoutView;

    public ViewBinder(View layoutView) {
        this.layoutView = layoutView;
    }

    public View getLoayView() {
        return layoutView;
    }
}
