/*
 * Builds an app-download ad card in one of two arrangements chosen by the vertical flag given to
 * the constructor: a narrow portrait column or a full-width landscape strip. setupViews picks one
 * builder, which sets the background and adds the icon, title, description, arrow, download button
 * and hint to this RelativeLayout-based view, positioning them with rules keyed on view ids.
 * createHintView assigns the hint's id so the portrait layout can stack the download button
 * directly above it. Raw touch events on the button go to onDownloadButtonTouch, and clicks on
 * both the card and the button reach this view's own click handler.
 */
package com.qq.e.comm.plugin.template;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.card.HintTextHelper;
import com.qq.e.comm.plugin.widget.DownloadButton;
import com.qq.e.comm.plugin.widget.DownloadButton.OnTouchEventListener;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;
import com.vi.db.R;

/**
 * Card template reported as type 3; its size, entry motion and children all depend on the
 * inherited vertical flag.
 */
public class AppDownloadCardView extends BaseTemplateView {

    public AppDownloadCardView(Context context, View secondaryView, BaseAdInfo adInfo, int background, boolean vertical) {
        super(context, secondaryView, adInfo, background, vertical);
    }

    @Override
    public LayoutParams createLayoutParams(boolean vertical) {
        // Portrait gives a fixed 144dp by 295dp card; landscape fills the parent's width at a
        // fixed 131dp height, each converted to pixels for the current display.
        return vertical ? new LayoutParams(DisplayUtil.dpToPx(getContext(), 144), DisplayUtil.dpToPx(getContext(), 295)) :
                new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 131));
    }

    @Override
    public TranslateAnimation createEnterAnimation() {
        // Only the portrait card gets its own entry motion; the landscape card keeps the base
        // class animation.
        if(!vertical) {
            return super.createEnterAnimation();
        }

        // Slides in from one full card width to the right of its resting place (x goes from 1.0 to
        // 0.0 of its own width) with no vertical movement; no duration is set here.
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
    }

    @Override
    public int getTemplateType() {
        return 3;
    }

    @Override
    public int getPadding() {
        return 12;
    }

    /**
     * Makes the small grey hint label and gives it the id R.style.Animation, which the portrait
     * download button refers to through its ABOVE rule.
     */
    private TextView createHintView() {
        TextView hintTextView = new TextView(getContext());
        hintTextView.setId(R.style.Animation);
        hintTextView.setTextColor(0xffb3b3b3);
        // Sized in sp, so it scales with the user's font setting, unlike the dp-based margins.
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return hintTextView;
    }

    @Override
    public void setupViews() {
        // Exactly one builder runs, and each sets the card background and adds every child itself.
        if(vertical) {
            buildVerticalLayout();
        } else {
            buildHorizontalLayout();
        }
        // The card forwards clicks to this view's handler, the same handler the download button is
        // given.
        setOnClickListener(this);
        applyViewId(R.style.AlertDialog_AppCompat_Light);
    }

    /**
     * 构建垂直布局
     *
     */
    private void buildVerticalLayout() {
        int radius = DisplayUtil.dpToPx(getContext(), 10);
        int iconSize = DisplayUtil.dpToPx(getContext(), 60);
        int dividerHeight = DisplayUtil.dpToPx(getContext(), 1);
        int smallMargin = DisplayUtil.dpToPx(getContext(), 8);
        // 22.5dp is converted as a float and rounded, because the integer conversion cannot carry
        // the half dp.
        int titleMargin = Math.round(DisplayUtil.dpToPxFloat(getContext(), 22.5f));
        int iconHorizontalMargin = DisplayUtil.dpToPx(getContext(), 42);
        int bigMargin = DisplayUtil.dpToPx(getContext(), 20);
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(radius, 0xFFFFFFFF, 230));

        ImageView adIcon = createIconView(10);
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        // The icon sits at the top, centred horizontally.
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // With the 144dp card width from createLayoutParams, 42dp + 60dp icon + 42dp fills the
        // width exactly.
        iconLayoutParams.leftMargin = iconHorizontalMargin;
        iconLayoutParams.topMargin = bigMargin;
        iconLayoutParams.rightMargin = iconHorizontalMargin;
        addView(adIcon, iconLayoutParams);

        TextView adTitleView = createTitleView();
        // The narrow column lets the title wrap to two lines and the description to three, while
        // the landscape strip keeps each to one line.
        adTitleView.setMaxLines(2);
        LayoutParams titleLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = titleMargin;
        titleLayoutParams.leftMargin = titleMargin;
        titleLayoutParams.rightMargin = titleMargin;
        // Stacks the title below the view with id R.style.AgeDialogStyle, centred, with a 22.5dp
        // inset above and on both sides.
        titleLayoutParams.addRule(RelativeLayout.BELOW, R.style.AgeDialogStyle);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(adTitleView, titleLayoutParams);

        TextView adDescriptionView = createDescriptionView();
        adDescriptionView.setMaxLines(3);
        LayoutParams descriptionLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed below the view with id R.style.AlertDialog_AppCompat, with the 10dp radius value
        // reused as its top gap; with no centring rule it starts at the left inset.
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.style.AlertDialog_AppCompat);
        descriptionLayoutParams.topMargin = radius;
        descriptionLayoutParams.leftMargin = titleMargin;
        descriptionLayoutParams.rightMargin = titleMargin;
        addView(adDescriptionView, descriptionLayoutParams);

        ImageView adArrow = createArrowView(15);
        // Reuses the params createArrowView already attached, so this cast needs them to be
        // RelativeLayout params; only a 1dp bottom margin is added to whatever placement they
        // carry.
        LayoutParams arrowLayoutParams = (LayoutParams) adArrow.getLayoutParams();
        arrowLayoutParams.bottomMargin = dividerHeight;
        addView(adArrow, arrowLayoutParams);

        DownloadButton.DownloadButtonParams buttonParams =
                createButtonParams(adInfo.getButtonText(),0xFFFFFFFF);
        int gradientCornerRadius = DisplayUtil.dpToPx(getContext(), 28);
        buttonParams.setCornerRadius(gradientCornerRadius);

        DownloadButton downloadButton = createDownloadButton(buttonParams);
        final LayoutParams downloadButtonParams = new LayoutParams(
                buttonParams.getWidth(), buttonParams.getHeight());

        // Raw touch events on the button are handed to this card's onDownloadButtonTouch.
        downloadButton.setOnTouchEventListener(new OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                AppDownloadCardView.this.onDownloadButtonTouch(event);
            }
        });
        downloadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Sits directly above the hint label, so the bottom of the column reads button, 8dp gap,
        // hint, 20dp gap, card edge.
        downloadButtonParams.addRule(RelativeLayout.ABOVE, R.style.Animation);
        downloadButtonParams.rightMargin = bigMargin;
        downloadButtonParams.leftMargin = bigMargin;
        downloadButtonParams.bottomMargin = smallMargin;
        addView(downloadButton, downloadButtonParams);

        TextView hintTextView = createHintView();
        hintTextView.setSingleLine(true);
        // A fixed text literal is used here, while the landscape strip asks HintTextHelper for
        // text by the ad's hint type.
        hintTextView.setText("\u5df2\u5b89\u88c5\u5e94\u7528\u5c06\u76f4\u63a5\u6253\u5f00");
        LayoutParams hintViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintViewParams.bottomMargin = bigMargin;
        // Pinned to the card's bottom edge; the button's ABOVE rule hangs off this position, so
        // moving the hint moves the button with it.
        hintViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        hintViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(hintTextView, hintViewParams);
        // The button shares the card's click handler.
        downloadButton.setOnClickListener(this);

    }

    private void buildHorizontalLayout() {
        int radius = DisplayUtil.dpToPx(getContext(), 10);
        // Landscape sizes: a 50dp icon with 12dp outer margins; the 3dp value serves as the
        // title's top offset and the arrow's bottom margin, and 4dp as small gaps for the arrow
        // and hint.
        int iconSize = DisplayUtil.dpToPx(getContext(), 50);
        int iconMargin = DisplayUtil.dpToPx(getContext(), 12);
        int smallMargin = DisplayUtil.dpToPx(getContext(), 8);
        int titleMarginBottom = DisplayUtil.dpToPx(getContext(), 3);
        int titleMargin = Math.round(DisplayUtil.dpToPxFloat(getContext(), 22.5f));
        int iconVertical = DisplayUtil.dpToPx(getContext(), 4);
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(radius, 0xFFFFFFFF, 230));

        ImageView adIcon = createIconView(10);
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        // Icon at the left edge, 12dp from the left and top, leaving 8dp before the text to its
        // right.
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconLayoutParams.leftMargin = iconMargin;
        iconLayoutParams.topMargin = iconMargin;
        iconLayoutParams.rightMargin = smallMargin;
        addView(adIcon, iconLayoutParams);

        TextView adTitle = createTitleView();
        adTitle.setSingleLine(true);
        LayoutParams adTitleLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title starts right of the view with id R.style.AgeDialogStyle and shares its top edge,
        // pushed down 3dp.
        adTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.AgeDialogStyle);
        adTitleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.style.AgeDialogStyle);
        adTitleLayoutParams.topMargin = titleMarginBottom;
        adTitleLayoutParams.rightMargin = titleMargin;
        addView(adTitle, adTitleLayoutParams);

        TextView adDescription = createDescriptionView();
        adDescription.setSingleLine(true);
        LayoutParams adDescriptionLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adDescriptionLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.AgeDialogStyle);
        // Right of the same id view and below the title id view, 1.5dp lower after rounding the
        // half-dp conversion.
        adDescriptionLayoutParams.addRule(RelativeLayout.BELOW, R.style.AlertDialog_AppCompat);
        adDescriptionLayoutParams.topMargin = Math.round(DisplayUtil.dpToPxFloat(getContext(), 1.5f));
        adDescriptionLayoutParams.rightMargin = titleMargin;
        addView(adDescription, adDescriptionLayoutParams);

        ImageView adArrow = createArrowView(15);
        // A fixed 39dp by 18dp box at the bottom-right corner, replacing whatever params
        // createArrowView set.
        LayoutParams adArrowLayoutParams = new LayoutParams(
                DisplayUtil.dpToPx(getContext(), 39),
                DisplayUtil.dpToPx(getContext(), 18)
        );
        adArrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adArrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adArrowLayoutParams.leftMargin = iconVertical;
        adArrowLayoutParams.topMargin = iconVertical;
        adArrowLayoutParams.bottomMargin = titleMarginBottom;
        addView(adArrow, adArrowLayoutParams);

        DownloadButton.DownloadButtonParams buttonParams =
                createButtonParams(adInfo.getButtonText(),0xFFFFFFFF);
        // Landscape button uses text size 16 and 35dp corners, both set before the button is built
        // from these params.
        buttonParams.setTextSize(16);
        buttonParams.setCornerRadius(DisplayUtil.dpToPx(getContext(), 35));

        DownloadButton downloadButton = createDownloadButton(buttonParams);
        downloadButton.setOnTouchEventListener(new OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                AppDownloadCardView.this.onDownloadButtonTouch(event);
            }
        });
        final LayoutParams downloadButtonParams = new LayoutParams(
                buttonParams.getWidth(), buttonParams.getHeight());
        downloadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Centred across the card and placed 8dp under the view with id R.style.AgeDialogStyle,
        // with 12dp on each side.
        downloadButtonParams.addRule(RelativeLayout.BELOW, R.style.AgeDialogStyle);
        downloadButtonParams.rightMargin = iconMargin;
        downloadButtonParams.topMargin = smallMargin;
        downloadButtonParams.leftMargin = iconMargin;
        addView(downloadButton, downloadButtonParams);
        downloadButton.setOnClickListener(this);

        TextView hintTextView = createHintView();
        hintTextView.setSingleLine(true);
        // Text is looked up by the ad's hint type through HintTextHelper.
        hintTextView.setText(HintTextHelper.getHintText(adInfo.getHintType()));
        LayoutParams hintViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom with 8dp below and 4dp above; no other view's rule refers to it in
        // this layout.
        hintViewParams.topMargin = iconVertical;
        hintViewParams.bottomMargin = smallMargin;
        hintViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        hintViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(hintTextView, hintViewParams);
    }

}
