/*
 * A button that paints a coloured, rounded fill behind its text, with the fill's width in
 * proportion to a progress value from 0 to 1, and tracks a NORMAL, PROCESSING, PAUSED, FINISHED
 * state. Callers begin with start() or toggle(), which set isRunning, and then feed setProgress().
 * Progress updates change the text only while running, and a value of exactly 1 moves to FINISHED
 * and shows finishText. The listener hears of start, pause, continue and finish. Fill colour,
 * corner radius, the percent display and finish text come from attributes looked up by name
 * through ResourceManager, with defaults otherwise.
 */
package com.quaviro.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProgressButton extends AppCompatButton {

    private double progress = 0.00;// 进度从0.00~1.00

    private int state;// 0是正常，1是下载中，2是已暂停,3是已完成

    private boolean isRunning;//是否开始过了

    private boolean showProgress = true;//是否显示进度百分比

    private String finishText;// 已下载完成的文字

    private final BigDecimal hundredDecimal = new BigDecimal("100.00");

    // 绘制动态进度
    private GradientDrawable progressDrawable;

    private StateChangedListener listener;


    @IntDef({ButtonState.NORMAL, ButtonState.PROCESSING, ButtonState.PAUSED, ButtonState.FINISHED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonState {
        int NORMAL = 0;// 正常状态
        int PROCESSING = 1;// 处理中
        int PAUSED = 2;// 已暂停
        int FINISHED = 3;// 已完成
    }

    public ProgressButton(@NonNull Context context) {
        this(context, null);
    }

    public ProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The default style attribute is found by name at runtime instead of as a compiled
        // constant.
        this(context, attrs, ResourceManager.getAndroidResId(context, "attr", "buttonStyle"));
    }

    public ProgressButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before init so a finishText attribute can override it.
        finishText = "完  成";
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int defProgressColor = ContextCompat.getColor(context, ResourceManager.getColor(context, "color_bingo_btn_red_pressed"));
        progressDrawable = new GradientDrawable();// 进度动态绘制

        String namespace = "com.quaviro.sdk";

        int[] styleableArray = ResourceManager.getStyleable(context, namespace, "BingoProgressButton");
        // With no attributes, or no styleable found, the default colour and a 4dp radius are
        // applied.
        if ((attrs == null) || (styleableArray == null || styleableArray.length <= 0)) {
            initDefault(context);
            return;
        }

        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, styleableArray);
            // Each index is looked up by attribute name, not taken from a generated R field.
            int progressColor = ta.getColor(ResourceManager.getStyleableFieldId(context, namespace, "BingoProgressButton", "progressColor"), defProgressColor);
            int radius = ta.getDimensionPixelSize(ResourceManager.getStyleableFieldId(context, namespace, "BingoProgressButton", "buttonCornerRadius"), ScreenUtil.dpToPx(context, 4.0f));

            showProgress = ta.getBoolean(ResourceManager.getStyleableFieldId(context, namespace, "BingoProgressButton", "showProcess"), true);
            // If this attribute is absent, finishText keeps the constructor's default.
            String text = ta.getString(ResourceManager.getStyleableFieldId(context, namespace, "BingoProgressButton", "finishText"));
            if (text != null) {
                finishText = text;
            }

            progressDrawable.setColor(progressColor);
            progressDrawable.setCornerRadius(radius);
        } catch (Exception e) {
            initDefault(context);
        } finally {
            // Recycled in finally so the TypedArray is released even after an exception.
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private void initDefault(Context context) {
        int defProgressColor = ContextCompat.getColor(context, ResourceManager.getColor(context, "color_bingo_btn_red_pressed"));
        int defRadius = ScreenUtil.dpToPx(context, 4.0f);

        progressDrawable.setColor(defProgressColor);
        progressDrawable.setCornerRadius(defRadius);
    }

    private void shrink() {
        // Scales to 90% over 300 ms.
        animate().scaleX(0.9f).scaleY(0.9f)
                .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    private void expand() {
        animate().scaleX(1f).scaleY(1f)
                .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill width is measured width times progress, truncated: 200px at 0.337 gives 67px. It is
        // drawn before super.onDraw so the text sits on top.
        progressDrawable.setBounds(0, 0, (int) (getMeasuredWidth() * progress), getMeasuredHeight());
        progressDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    public void setProgress(double progress) {
        // Stored before the guard, so even an ignored update shows in the fill at the next redraw.
        this.progress = progress;
        if (state == ButtonState.FINISHED || !isRunning) {
            // 已完成，或者未开始，不支持重回未完成状态
            return;
        }
        // Exact comparison: 0.9999 stays in the in-progress branch.
        if (progress == 1d) {// 完成的判断
            setText(finishText);
            isRunning = false;
            setActivated(false);
            setState(ButtonState.FINISHED);
            if (listener != null) {
                listener.onFinished();
            }
        } else {
            // 否则判断当前状态
            if (showProgress) {
                if (state == ButtonState.PROCESSING) {
                    // Example: 0.4567 × 100 = 45.67, rounded half-up to one decimal gives "45.7
                    // %".
                    BigDecimal decimal = BigDecimal.valueOf(progress).multiply(hundredDecimal).setScale(1, RoundingMode.HALF_UP);
                    setText(new StringBuilder().append(decimal.toPlainString()).append(" %").toString());
                } else if (state == ButtonState.PAUSED) {
                    setText("已暂停");
                }
            } else {
                setText("下载中...");
            }
        }
        postInvalidate();
    }

    public void setState(@ButtonState int state) {
        this.state = state;
        // Activated in every state but FINISHED.
        setActivated(state != ButtonState.FINISHED);
        postInvalidate();
    }

    public void pause() {
        // Only PROCESSING can pause; other states are left as they are.
        if (state == ButtonState.PROCESSING) {
            setText("已暂停");
            setState(ButtonState.PAUSED);
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    public boolean isFinished() {
        return state == ButtonState.FINISHED;
    }

    public boolean isProcessing() {
        return state == ButtonState.PROCESSING;
    }

    /**
     * 开始执行
     */
    public void start() {
        // Progress and text are not cleared, so a restart keeps the previous fill until the next
        // setProgress.
        isRunning = true;
        setActivated(true);
        setState(ButtonState.PROCESSING);
        if (listener != null) {
            listener.onStarted();
        }
    }

    /**
     * 重置，可以重做一次
     */
    public void reset() {
        // setState activates the button for NORMAL, so the setActivated(false) after it is what
        // leaves it inactive. Progress and text are not cleared.
        setState(ButtonState.NORMAL);
        isRunning = false;
        setActivated(false);
    }

    /**
     * 切换状态：未开始或已完成时开始，处理中时暂停，已暂停时继续
     */
    public void toggle() {
        // A finished or never-started button restarts in PROCESSING.
        if (state == ButtonState.FINISHED || !isRunning) {
            setActivated(true);
            isRunning = true;
            setState(ButtonState.PROCESSING);
            if (listener != null) {
                listener.onStarted();
            }
        } else {
            // While running: PROCESSING pauses, and any other state (PAUSED, or NORMAL set
            // directly) continues.
            if (state == ButtonState.PROCESSING) {
                setText("已暂停");
                setState(ButtonState.PAUSED);
                if (listener != null) {
                    listener.onPaused();
                }
            } else {
                // Text is left as is until the next setProgress rewrites it.
                setState(ButtonState.PROCESSING);
                if (listener != null) {
                    listener.onContinue();
                }
            }
        }
    }

    public void setStateChangedListener(StateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run on whatever thread calls start, pause, toggle or setProgress.
     */
    public interface StateChangedListener {
        void onStarted();

        void onPaused();

        void onFinished();

        void onContinue();
    }
}
