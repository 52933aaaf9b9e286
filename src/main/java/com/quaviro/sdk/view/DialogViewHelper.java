/*
 * Wraps a dialog's content view and finds its children by id. Each view that is found is cached,
 * so repeated text or click setup skips findViewById.
 */
package com.quaviro.sdk.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 对话框内容的 view 缓存, 由 DialogController 创建
 */
class DialogViewHelper {

    private final View contentView;
    private final SparseArray<View> views = new SparseArray<>();

    DialogViewHelper(View contentView) {
        this.contentView = contentView;
    }

    View getContentView() {
        return contentView;
    }

    /**
     * 查找并缓存 view, 内容中没有该id时返回null
     */
    @SuppressWarnings("unchecked")
    <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                // Only hits are cached, so a missing id is searched again on every call.
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    void setText(int viewId, CharSequence text) {
        // The id must name a TextView in the content: a missing id gives null here, and a view of
        // another type fails the cast.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    void setOnclickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }
}
