/*
 * Renders HTML in a TextView and replaces each link with its own LinkSpan. A click then opens the
 * address either in BingoWebActivity, under the "url" extra, or through an ACTION_VIEW intent. The
 * context given to the constructor starts that activity and shows the error toast.
 */
package com.quaviro.sdk.inner.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.quaviro.sdk.activity.BingoWebActivity;

/**
 * Module name: HtmlTextHelper
 * <p>
 * Module description: 把 HTML 文本设置到 TextView 并让其中的链接可以点击
 */
public class HtmlTextHelper {
    /**
     * Used only when a link is clicked, to start the activity or show the toast.
     */
    private final Context context;

    public HtmlTextHelper(Context context) {
        this.context = context;
    }

    /**
     * 链接用系统浏览器打开
     */
    public void bind(TextView textView, String html) {
        setHtmlText(textView, html, false);
    }

    /**
     * @param html      HTML 文本, 为空时使用 TextView 当前的文本
     * @param openInApp true 时链接在 SDK 的网页(BingoWebActivity)中打开, 否则交给系统浏览器
     */
    public void setHtmlText(TextView textView, String html, boolean openInApp) {
        // With empty html the view's current text is reused, so bind(textView, null) turns the
        // links of text set in a layout into LinkSpans.
        CharSequence text = TextUtils.isEmpty(html) ? textView.getText() : html;
        // 已经解析过的文本(带样式)保持不变, 纯文本按 HTML 解析
        Spanned spanned = text instanceof Spanned ? (Spanned) text : HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT);
        // Copies into a mutable builder so that link spans can be removed and added.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns an array taken before the loop, so removing spans inside the loop does
        // not skip any.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            // The new span covers the same range as the old one. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the link.
            builder.setSpan(new LinkSpan(span.getURL(), openInApp), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod a ClickableSpan never receives taps, and the links would do
        // nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An inner, non-static class, so onClick can reach the helper's context.
     */
    private class LinkSpan extends ClickableSpan {
        private final String url;
        private final boolean openInApp;

        LinkSpan(String url, boolean openInApp) {
            this.url = url;
            this.openInApp = openInApp;
        }

        @Override
        public void onClick(View widget) {
            Intent intent;
            if (openInApp) {
                intent = new Intent(context, BingoWebActivity.class);
                intent.putExtra("url", url);
            } else {
                // Uri.parse does not check the address. A link that no app can open ends in the
                // catch below.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException is caught; it shows a short toast instead of
                // crashing.
                ToastUtil.showShortToast(context, "无法打开链接");
            }
        }
    }
}
