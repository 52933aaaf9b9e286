/*
 * Drives a drag-to-close area for a FloatingView. The first move event of a drag shows a
 * PopupWindow strip near the bottom of the screen; later moves test whether the floating view's
 * screen rectangle overlaps the strip and update its text, opacity and a close flag. The up event
 * dismisses the strip, records the flag in SessionManager's floating view state and detaches the
 * floating view when the flag is set. Callers send move events and then one up event per drag.
 */
package com.quaviro.sdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.DeviceUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.view.interf.CloseActionHandler;

/**
 * 默认的关闭浮窗的操作
 *
 *  while FloatingView is dragged then show close area
 *      while FloatingView is inside close area then mark it to be closed
 *  on up action then hide close area & close FloatingView if marked
 *
 */

public class DefaultCloseActionHandler implements CloseActionHandler {

    private final Activity activity;

    /**
     * Null until the first move; each drag creates a new PopupWindow.
     */
    private PopupWindow closeWindow;

    private final FloatingView floatingView;
    /**
     * Only changed by moves while the strip is showing and not cleared on up, so an up after zero
     * or one move reuses the previous drag's result.
     */
    private boolean requireCloseFloatingView = false;

    private TextView tvClose;

    private final int[] floatingViewLocation = new int[2];
    private final int[] closeViewLocation = new int[2];

    private int closeViewWidth, closeViewHeight;

    /**
     * The strip's size and position are read on the second move of a drag rather than in
     * showCloseArea, and stay cached until onActionUp clears this flag.
     */
    private boolean isCloseViewPropertyLoaded = false;
    private boolean isCloseAreaShowing = false;

    private int screenWidth;

    public DefaultCloseActionHandler(Activity activity, FloatingView floatingView) {
        this.activity = activity;
        this.floatingView = floatingView;
        initData();
    }

    private void initData(){
        screenWidth = DeviceUtil.getDisplayWidth(activity);
    }

    private void loadCloseViewProperty() {
        if (closeWindow == null) {
            return;
        }
        View content = closeWindow.getContentView();
        closeViewWidth = content.getWidth();
        closeViewHeight = content.getHeight();
        content.getLocationOnScreen(closeViewLocation);
        isCloseViewPropertyLoaded = true;
    }

    private void showCloseArea(){
        isCloseAreaShowing = true;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View close = inflater.inflate(ResourceManager.getLayout(activity, "layout_bingo_floatview_close"), null, false);
        tvClose = close.findViewById(ResourceManager.getId(activity, "tv_close"));
        tvClose.setText("拖动到此区域关闭悬浮窗");
        // Width is 80% of the display width read once at construction, e.g. 864 for a width of
        // 1080; the height is a fixed 200 px.
        closeWindow = new PopupWindow(close, (int) (screenWidth * 0.8), 200, false);
        closeWindow.setTouchable(true);

        closeWindow.setBackgroundDrawable(new ColorDrawable());

        // Anchored bottom-centre on the activity's decor view and raised 48 dp from the bottom
        // edge.
        closeWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                0,
                ScreenUtil.dpToPx(activity, 48));

    }

    @Override
    public void onActionMove() {
        if (isCloseAreaShowing) {
            if (!isCloseViewPropertyLoaded) {
                loadCloseViewProperty();
            }
            floatingView.getLocationOnScreen(floatingViewLocation);
            // Rectangle overlap test: on both axes each rectangle's far edge must pass the other's
            // near edge, and touching edges don't count. E.g. a view at x 100, width 80, and a
            // strip starting at x 108: 180 > 108 and 100 < 108 plus the strip width, so x
            // overlaps.
            if ((floatingViewLocation[0] + floatingView.getWidth()) > closeViewLocation[0] &&
                    (floatingViewLocation[1] + floatingView.getHeight())
                            > closeViewLocation[1] &&
                    floatingViewLocation[0] < closeViewLocation[0] + closeViewWidth &&
                    floatingViewLocation[1] < closeViewLocation[1] + closeViewHeight
            ) {
                tvClose.setText(ResourceManager.getString(activity, "bingo_text_release_to_close_floating_window"));
                closeWindow.getContentView().setAlpha(1f);
                requireCloseFloatingView = true;
            } else {
                tvClose.setText(ResourceManager.getString(activity, "bingo_text_drag_to_close_floating_window"));
                closeWindow.getContentView().setAlpha(0.7f);
                requireCloseFloatingView = false;
            }
        } else {
            showCloseArea();
        }
    }

    @Override
    public void onActionUp() {
        // Skipped when no strip was ever shown; resetting both flags makes the next drag show and
        // measure a fresh strip.
        if (closeWindow != null) {
            closeWindow.dismiss();
            isCloseAreaShowing = false;
            isCloseViewPropertyLoaded = false;
        }
        // The outcome is recorded on every up event, true or false, before any detach.
        SessionManager.getInstance().getFloatingViewState().setRequireClose(requireCloseFloatingView);
        if (requireCloseFloatingView) {
            floatingView.detachWindow();
        }
    }
}
