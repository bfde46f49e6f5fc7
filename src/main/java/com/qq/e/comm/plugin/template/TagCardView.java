/*
 * Builds a compact ad card with an icon, title, description, a row of tag chips, an arrow and a
 * download button, all placed in this RelativeLayout-based view by rules on shared view ids.
 * setupViews draws a rounded background and calls one builder per element. The title, description
 * and tag row sit between the view with id R.style.AgeDialogStyle and the one with id
 * R.style.AlertDialog_AppCompat_Light. A tag chip may load an icon through ImageLoader and, once a
 * file arrives, show it inline through FileImageSpan before the tag text. A layout listener hides
 * any chip whose text gets cut off.
 */
package com.qq.e.comm.plugin.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.image.ImageLoadCallback;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.qq.e.comm.plugin.widget.DownloadButton;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.model.FullScreenTag;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;
import com.vi.db.R;

import java.io.File;
import java.util.List;

/**
 * Card template reported as type 2, 88dp tall in both orientations.
 */
@SuppressLint("ViewConstructor")
public class TagCardView extends BaseTemplateView {

    // 标签背景颜色
    public static final int tagBackgroundColor = Color.parseColor("#EFF3F9");

    // 标签字体颜色
    public static final int tagTextColor = Color.parseColor("#7F7F7F");

    public TagCardView(Context context, View secondaryView, BaseAdInfo adInfo, int background, boolean vertical) {
        super(context, secondaryView, adInfo, background, vertical);
    }

    @Override
    public LayoutParams createLayoutParams(boolean vertical) {
        // Vertical gives a fixed 359dp by 88dp card; otherwise the card fills the parent's width
        // at the same 88dp height.
        return vertical ? new LayoutParams(DisplayUtil.dpToPx(getContext(), 359), DisplayUtil.dpToPx(getContext(), 88)) :
                new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 88));
    }

    @Override
    public int getTemplateType() {
        return 2;
    }

    @Override
    public void setupViews() {
        // Gives the card a 15dp-cornered background before any child is added.
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(DisplayUtil.dpToPx(getContext(), 15), 0xFFFFFFFF, 255));
        //添加广告图标
        buildIconView();
        //添加广告名称
        buildTitleView();
        //添加广告描述
        buildDescriptionView();
        //添加箭头
        buildArrowView();
        //添加标签列表
        buildTagList();
        //添加下载按钮
        buildDownloadButton();

        // The card forwards clicks to this view's handler; this class sets no click listener on
        // the download button.
        setOnClickListener(this);
    }

    /**
     * 如果文字被省略了，则隐藏该TextView
     *
     * @param view 文字内容
     */
    private void hideIfEllipsized(final TextView view) {
        // The check has to wait for layout, because getLayout returns null until the text has been
        // laid out; the null test skips passes that run before then.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = view.getLayout();
                // Chips hold one line, so the last line index is 0 and any ellipsized character on
                // it means the text was cut. The listener is never removed, so it checks again on
                // every layout pass, including after a loaded icon replaces the text.
                if(layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                    view.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Builds one chip: a single line ending in an ellipsis, a 2dp-rounded light background, 4dp
     * side padding and 11sp grey text. END ellipsizing is what lets hideIfEllipsized detect
     * truncation.
     */
    private TextView createTagView() {
        TextView tagView = new TextView(getContext());
        final int radius = DisplayUtil.dpToPx(getContext(), 2);
        GradientDrawable tagDrawable = new GradientDrawable();
        tagDrawable.setColor(tagBackgroundColor);
        tagDrawable.setCornerRadius(radius);
        tagView.setLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setBackgroundDrawable(tagDrawable);
        tagView.setPadding(DisplayUtil.dpToPx(getContext(), 4), 0, DisplayUtil.dpToPx(getContext(), 4), 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tagView.setTextColor(tagTextColor);
        hideIfEllipsized(tagView);
        return tagView;
    }
    /**
     * 添加广告描述
     *
     */
    private void buildDescriptionView() {
        // Single line, placed right of the view with id R.style.AgeDialogStyle, left of the one
        // with id R.style.AlertDialog_AppCompat_Light and 4dp below the one with id
        // R.style.AlertDialog_AppCompat, so its width is bounded on both sides.
        TextView description = createDescriptionView();
        description.setSingleLine(true);

        LayoutParams descriptionLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.AgeDialogStyle);
        descriptionLayoutParams.addRule(RelativeLayout.LEFT_OF, R.style.AlertDialog_AppCompat_Light);
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.style.AlertDialog_AppCompat);
        descriptionLayoutParams.topMargin = DisplayUtil.dpToPx(getContext(), 4);
        addView(description, descriptionLayoutParams);
    }

    /**
     * 添加 广告图标
     */
    private void buildIconView() {
        // A 64dp icon centred vertically at the left edge; in the 88dp card that leaves 12dp above
        // and below.
        ImageView imageView = createIconView(15);
        LayoutParams iconLayoutParams = new LayoutParams(
                DisplayUtil.dpToPx(getContext(), 64), DisplayUtil.dpToPx(getContext(), 64));
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconLayoutParams.leftMargin = DisplayUtil.dpToPx(getContext(), 11);
        iconLayoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), 10);
        addView(imageView, iconLayoutParams);
    }

    private void buildArrowView() {
        ImageView imageView = createArrowView(15);
        // No params are given, so RelativeLayout uses any params createArrowView attached, or its
        // defaults if there are none.
        addView(imageView);
    }

    /**
     * 添加下载按钮
     */
    private void buildDownloadButton() {
        // Uses the ad's button text, with 82dp converted to pixels as the second setting; text
        // size 14 is applied before the button is built from these params.
        DownloadButton.DownloadButtonParams buttonParams =
                createButtonParams(adInfo.getButtonText(),DisplayUtil.dpToPx(getContext(),82));
        buttonParams.setTextSize(14);
        DownloadButton downloadButton = createDownloadButton(buttonParams);
        LayoutParams downloadButtonParams =
                new LayoutParams(buttonParams.getWidth(), buttonParams.getHeight());
        // Right edge, vertically centred, 10dp from the edge and 7dp from whatever lies to its
        // left.
        downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        downloadButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        downloadButtonParams.rightMargin = DisplayUtil.dpToPx(getContext(), 10);
        downloadButtonParams.leftMargin = DisplayUtil.dpToPx(getContext(), 7);
        addView(downloadButton, downloadButtonParams);
    }

    /**
     * 添加标签列表
     */
    private void buildTagList() {
        List<FullScreenTag> tagList = adInfo.getTags();
        // Skipped entirely for a null or empty tag list, so no empty row is added.
        if(tagList != null && tagList.size() > 0) {
            final LinearLayout taglayout = new LinearLayout(getContext());
            LayoutParams tagLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The row sits below the view with id
            // com.ad.vivo.R.style.AndroidThemeColorAccentYellow and is bounded by the icon id on
            // the left and the R.style.AlertDialog_AppCompat_Light id on the right, so
            // MATCH_PARENT means the space between those two.
            tagLayoutParams.addRule(RelativeLayout.BELOW, com.ad.vivo.R.style.AndroidThemeColorAccentYellow);
            tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.AgeDialogStyle);
            tagLayoutParams.addRule(RelativeLayout.LEFT_OF, R.style.AlertDialog_AppCompat_Light);
            tagLayoutParams.topMargin = DisplayUtil.dpToPx(getContext(), 8);

            taglayout.setOrientation(LinearLayout.HORIZONTAL);
            // One params object is shared by every chip, each getting 4dp on its right; changing
            // it changes all chips.
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            childLayoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), 4);

            for(final FullScreenTag fullScreenTag : tagList) {
                final TextView tagView = createTagView();
                // Chips without an icon URL get their text at once; the others get it only from
                // the loader callback.
                if(!TextUtils.isEmpty(fullScreenTag.iconUrl)) {
                    ImageLoader.getInstance().load(fullScreenTag.iconUrl, new ImageLoadCallback() {
                        @Override
                        public void onFailed(String url, int width, Exception e) {
                            tagView.setText(fullScreenTag.text);
                        }

                        @Override
                        public void onComplete(String url, ImageView imageView, ImageResult result) {
                            // A missing result or file falls back to plain text, the same as a
                            // failed load.
                            if(result == null || result.getFile() == null) {
                                tagView.setText(fullScreenTag.text);
                            } else {
                                // Prepends one space and covers only that character with the image
                                // span, so "Hot" becomes " Hot", with the icon drawn in place of
                                // index 0 and the text after it.
                                SpannableString spanString = new SpannableString(" " + fullScreenTag.text);
                                FileImageSpan span = new FileImageSpan(TagCardView.this.getContext(), result.getFile());
                                spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tagView.setText(spanString);
                            }
                        }
                    });
                } else {
                    tagView.setText(fullScreenTag.text);
                }
                taglayout.addView(tagView, childLayoutParams);
            }
            // Measures the row with the raw UNSPECIFIED mode constant for both dimensions before
            // it is attached.
            taglayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            addView(taglayout, tagLayoutParams);
        }

    }

    /**
     * 添加广告名称
     */
    private void buildTitleView() {
        TextView adTitleView = createTitleView();
        adTitleView.setSingleLine(true);
        LayoutParams titleLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Same horizontal bounds as the description, and top-aligned with the view with id
        // R.style.AgeDialogStyle.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.AgeDialogStyle);
        titleLayoutParams.addRule(RelativeLayout.LEFT_OF, R.style.AlertDialog_AppCompat_Light);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.style.AgeDialogStyle);
        addView(adTitleView, titleLayoutParams);
    }


    /**
     * Image span that draws a picture read from a local file, baseline-aligned with the
     * surrounding text, at a fixed 10dp square.
     */
    public static class FileImageSpan extends DynamicDrawableSpan {
        public final Context context;
        public final File file;

        public FileImageSpan(Context context, File file) {
            // ALIGN_BASELINE seats the image's bottom on the text baseline.
            super(ALIGN_BASELINE);
            this.context = context;
            this.file = file;
        }

        @Override
        public Drawable getDrawable() {
            // Decodes the file on the UI path. A file that fails to decode gives an empty drawable,
            // so only the text shows.
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (sourceBitmap == null) {
                return new ColorDrawable(Color.TRANSPARENT);
            }
            // Trims 2dp from the left and 2dp from the bottom: at 3 pixels per dp, a 48x48 bitmap
            // becomes the 42x42 region starting at x=6, y=0. createBitmap throws if the source is
            // not larger than 2dp in either dimension.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, DisplayUtil.dpToPx(context, 2), 0,
                    sourceBitmap.getWidth() - DisplayUtil.dpToPx(context, 2),
                    sourceBitmap.getHeight() - DisplayUtil.dpToPx(context, 2));
            Drawable d = new BitmapDrawable(bitmap);
            // Whatever its pixel size, the cropped image is scaled to draw in a 10dp square.
            d.setBounds(0, 0, DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10));
            return d;
        }
    }

}
