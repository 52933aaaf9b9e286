/*
 * WebView that rounds its corners: after the page content is drawn, a CLEAR-mode path covering
 * everything outside a rounded rectangle with an 8 dp radius erases those pixels. The rectangle
 * takes its size from onSizeChanged and is shifted by the scroll offset, so the corners stay put
 * on screen while the page scrolls.
 */
package com.quaviro.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaviro.sdk.inner.util.ScreenUtil;

public class CornerWebView extends WebView {

    private int width;
    private int height;
    private Path path;
    private RectF rectF;
    private Paint cornerPaint;
    private int radius;

    public CornerWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CornerWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornerWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        radius = ScreenUtil.dpToPx(context, 8);
        path  = new Path();
        rectF = new RectF();
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.TRANSPARENT);
        // CLEAR erases the pixels under the path rather than painting them, so the transparent
        // color set above doesn't change the result.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //清除圆角以外的区域
        path.reset();
        // INVERSE_WINDING fills the area outside the round rect, so only the corner pieces beyond
        // the curve are cleared.
        path.setFillType(Path.FillType.INVERSE_WINDING);

        // Drawing happens in scrolled coordinates, so adding getScrollY keeps the rectangle over
        // the visible area; scrolled 300 px in an 800 px tall view, it spans y 300 to 1100.
        rectF.set(0, getScrollY(), width, getScrollY() + height);
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, cornerPaint);
    }
}
