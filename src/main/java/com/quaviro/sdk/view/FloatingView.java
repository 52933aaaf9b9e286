/*
 * Builds a floating ball from code and adds it to the activity's decor view, so it sits over the
 * game's content. The ball is a 48dp grey circle labelled with text, and a 10dp red dot sits at
 * its top end corner. onTouchEvent splits each gesture into a tap or a drag. A tap goes through
 * performClick to the click listener, which opens the side activity. A drag moves the view and
 * reports each move, and then its end, to the close handler. attachWindow and detachWindow add the
 * view to its parent and remove it again.
 */
package com.quaviro.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sdk.activity.BingoSideActivity;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.view.interf.CloseActionHandler;

/**
 * The floating ball over the game: a tap opens the side menu, a drag moves it and lets the close
 * handler close it, and a red dot marks unread messages.
 */
public class FloatingView extends FrameLayout {

    private final Activity activity;
    private final View redDot;
    private final CloseActionHandler closeActionHandler;
    /**
     * Distance in pixels a finger must travel before a gesture counts as a drag.
     */
    private final int touchSlop;

    /**
     * Raw screen coordinates at the down event and the view's position at that moment; each move
     * places the view relative to these.
     */
    private float downRawX, downRawY, startX, startY;
    private boolean dragging = false;

    public FloatingView(final Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        int ballSize = ScreenUtil.dpToPx(activity, 48f);
        TextView ball = new TextView(activity);
        GradientDrawable ballShape = new GradientDrawable();
        ballShape.setShape(GradientDrawable.OVAL);
        ballShape.setColor(Color.parseColor("#CC333333"));
        ball.setBackground(ballShape);
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ball.setText("菜单");
        addView(ball, new LayoutParams(ballSize, ballSize));

        int dotSize = ScreenUtil.dpToPx(activity, 10f);
        redDot = new View(activity);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.RED);
        redDot.setBackground(dotShape);
        redDot.setVisibility(View.GONE);
        // GONE lets the dot take no space until setRedDotVisible shows it.
        addView(redDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));

        // The handler is given this view, so it is called with the same ball that is being
        // dragged.
        closeActionHandler = new DefaultCloseActionHandler(activity, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, BingoSideActivity.class));
            }
        });
    }

    /**
     * Adds the ball to the activity's decor view at the given {x, y} in pixels; a negative value
     * puts it at the left edge or a third of the way down.
     */
    public void attachWindow(int[] location) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The layout params wrap the ball's size, and setX and setY then place it, because the
        // FrameLayout params carry no offset.
        decorView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setX(location[0] >= 0 ? location[0] : 0);
        // Negative coordinates fall back to the defaults; for example, [-1, -1] on a 2400 px tall
        // screen gives x 0 and y 800.
        setY(location[1] >= 0 ? location[1] : activity.getResources().getDisplayMetrics().heightPixels / 3f);
    }

    public void detachWindow() {
        // With no parent this does nothing, so calling it twice or before attachWindow is
        // harmless.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A move past the touch slop turns the gesture into a drag; an up without a drag is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view moves during the drag, which would
                // shift coordinates taken relative to the view itself.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                // Resetting here keeps a drag from an earlier gesture from turning this one into a
                // drag.
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 8 px, a move of (5, 5) has length 7.07 and is ignored, while (6,
                // 6) has length 8.49 and starts the drag. Once dragging, even small moves follow
                // the finger.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                // The new position is the start position plus the finger's total offset, so
                // rounding errors do not add up over many moves.
                setX(startX + dx);
                setY(startY + dy);
                closeActionHandler.onActionMove();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    closeActionHandler.onActionUp();
                } else {
                    // performClick runs the click listener set in the constructor, so only an up
                    // without a drag opens the side activity.
                    performClick();
                }
                return true;
            // A cancelled drag is ended like an up, but a cancelled tap never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    closeActionHandler.onActionUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
