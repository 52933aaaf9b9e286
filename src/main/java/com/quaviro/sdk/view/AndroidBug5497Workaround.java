package com.quaviro.sdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.quaviro.sdk.inner.util.ScreenUtil;

/**
 * 添加 android:windowSoftInputMode="adjustResize" 后，键盘弹出依旧会挡住界面的解决方案。
 * <p> 软键盘事件监听
 */

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    //整个内容布局
    private final View mChildOfContent;

    //content view 的高度
    private int contentHeight;

    //第一次调整高度
    private boolean isFirst = true;

    //上一次计算的可视高度
    private int usableHeightPrevious;

    //内容控件的布局参数
    private final FrameLayout.LayoutParams frameLayoutParams;

    private final int statusBarHeight;

    /**
     * Call after setContentView. The instance stays alive only through the layout listener it
     * registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        //获取 android-resId="@android:id/content"
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Assumes content already has a child, which is why the content view must be set first.
        mChildOfContent = content.getChildAt(0);

        //状态栏高度
        statusBarHeight = ScreenUtil.getStatusBarHeight(activity);

        // 获取该控件的ViewTree
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The first laid-out height is taken as the keyboard-hidden height and is restored
                // when the keyboard closes.
                if (isFirst) {
                    contentHeight = mChildOfContent.getHeight();

                    isFirst = false;
                }

                possiblyResizeChildOfContent();
            }
        });

        //获取该控件的布局参数
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        //content布局可视高度
        int usableHeightNow = computeUsableHeight();

        // Acts only when the visible height changes. The requestLayout below triggers another
        // global layout, which then finds no change and stops. Example: root 2000 and visible 1200
        // give a difference of 800, which is above 500, so the height becomes 1200 plus the status
        // bar.
        if (usableHeightNow != usableHeightPrevious) {
            //获取底层的根布局，页面的整个高度
            int rootHeight = mChildOfContent.getRootView().getHeight();

            // 两次的高度相差 > 根视图的1/4 ，也就是说当一个界面弹出一个是输入法的高度小于 1/4 的时候，
            // 是不会重绘 content布局高度的
            int heightDifference = rootHeight - usableHeightNow;

            //软键盘弹起
            if (heightDifference > (rootHeight / 4)) {
                // keyboard probably just became visible
                // 将当前的顶级视图的可视高度设置为 view 的实际高度

                frameLayoutParams.height = rootHeight - heightDifference + statusBarHeight;
            } else {
                // keyboard probably just became hidden
                // 软键盘收起，
                frameLayoutParams.height = contentHeight;
            }

            mChildOfContent.requestLayout();

            // Remembered so an unchanged height causes no further resize.
            usableHeightPrevious = usableHeightNow;
        }
    }

    //计算content可用的活动空间高度
    private int computeUsableHeight() {
        Rect r = new Rect();

        //获取可视部分
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        // Height of the window's visible frame, which shrinks while the soft keyboard covers part
        // of it.
        return r.bottom - r.top;
    }
}
