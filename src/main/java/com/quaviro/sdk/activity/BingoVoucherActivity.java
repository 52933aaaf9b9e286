/*
 * Shows the session's vouchers in a horizontal, page-snapping list, and for the voucher on screen
 * its advertising text and a countdown to expiry. Vouchers come from SessionManager, and an empty
 * list finishes the activity before any view is set up. The scroll position where the list settles
 * picks the voucher that updateVoucherView describes. While that voucher has not expired, a
 * handler reruns the update every 100 ms so the countdown ticks. The arrow icons step one page at
 * a time, and every finish clears the session's paused flag.
 */
package com.quaviro.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.sdk.adapter.VoucherAdapter;
import com.quaviro.sdk.inner.bean.Vouchers;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.DateUtil;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.interf.DebouncedClickListener;

import java.util.List;

public class BingoVoucherActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Raw list from SessionManager; each item is cast to Vouchers when it is read.
     */
    private List vouchers;
    private RecyclerView recyclerView;
    private VoucherAdapter adapter;
    /**
     * Index of the voucher whose details are shown; it changes only when a scroll comes to rest,
     * so an arrow tap takes effect once its smooth scroll settles.
     */
    private int currentPosition = 0;
    /**
     * Last settled position, used to skip the redraw when a scroll ends on the same voucher.
     */
    private int lastPosition = 0;
    private TextView expiredView, msgView, expiredTipView;
    /**
     * Main-looper handler that runs refreshTask; all of its pending work is removed before each
     * reschedule and in onStop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshTask;


    private void loadVouchers() {
        vouchers = SessionManager.getInstance().getVouchers();
        // An empty list finishes the activity at once; onCreate checks the list again and skips
        // initViews.
        if (vouchers.isEmpty()) {
            finish();
            return;
        }
        refreshTask= new Runnable() {
            @Override
            public void run() {
                updateVoucherView();
            }
        };
    }

    private void initViews() {
        ImageView ivClose = findViewById(ResourceManager.getId(this,"iv_close"));
        ImageView ivVoucherLeft = findViewById(ResourceManager.getId(this,"iv_voucher_left"));
        ImageView ivVoucherRight =findViewById(ResourceManager.getId(this,"iv_voucher_right"));
        TextView tvVoucherOrder = findViewById(ResourceManager.getId(this,"tv_voucher_order"));
        expiredView = findViewById(ResourceManager.getId(this,"tv_expired"));
        msgView = findViewById(ResourceManager.getId(this,"tv_msg"));
        expiredTipView = findViewById(ResourceManager.getId(this,"tv_expired_tip"));
        recyclerView = findViewById(ResourceManager.getId(this,"recycler_voucher"));

        // Runs before the adapter is set, since it needs only the detail views and the list.
        updateVoucherView();

        ivClose.setOnClickListener(this);
        ivVoucherLeft.setOnClickListener(this);
        ivVoucherRight.setOnClickListener(this);
        tvVoucherOrder.setOnClickListener(new DebouncedClickListener(){

            @Override
            public void onSafeClick(View v) {
                ToastUtil.showShortToast(BingoVoucherActivity.this,ResourceManager.getStringContent(
                        BingoVoucherActivity.this,"bingo_voucher_order"
                ));
            }
        });

        adapter = new VoucherAdapter(this, vouchers);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Reads the position only when scrolling stops; with the snap helper below, the first
        // visible item is the page that settled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPosition = layoutManager.findFirstVisibleItemPosition();
                    if (currentPosition != lastPosition) {
                        lastPosition = currentPosition;
                        updateVoucherView();
                    }
                }
            }
        });

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void updateVoucherView() {
        // A null entry at this index hides the countdown and stops the refresh.
        Vouchers item = (Vouchers) vouchers.get(currentPosition);
        if(item==null){
            handler.removeCallbacksAndMessages(null);
            expiredView.setVisibility(View.INVISIBLE);
            return;
        }
        String advertising = item.getAdvertising();
        if (!TextUtils.isEmpty(advertising)) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(advertising);
        } else {
            msgView.setVisibility(View.GONE);
        }
        expiredView.setVisibility(View.VISIBLE);
        String text = DateUtil.formatCountdown(item.getExpireTimestamp());
        expiredView.setText(text);
        // The expired text from DateUtil stops the refresh and hides the tip. Any other text
        // schedules another run 100 ms later, clearing pending callbacks first so at most one
        // refresh is queued.
        if(text.equals("已过期")){
            expiredTipView.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
        }else{
            expiredTipView.setVisibility(View.VISIBLE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshTask, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getLayout(this,"activity_bingo_voucher"));
        ScreenUtil.initWindow(getWindow());
        loadVouchers();
        // loadVouchers has already called finish for an empty list, so this return keeps the views
        // unbound.
        if (vouchers.isEmpty()) {
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustWindowSize();
        // Restarts the countdown that onStop cancelled.
        updateVoucherView();
        LogUtil.i("BingoVoucherActivity onResume");
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = 0;
        int height = 0;
        // For example, landscape 2400 x 1080 gives a window 1200 wide and 972 tall, and portrait
        // 1080 wide gives 1026 wide with the height following the content.
        if (ScreenUtil.isLandscape(this)) {
            // 横屏模式
            height = (int) (displayMetrics.heightPixels * 0.9);
            width = (int) (displayMetrics.widthPixels * 0.5);
        } else {
            // 竖屏模式
            width = (int) (displayMetrics.widthPixels * 0.95);
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.height = height;
        params.width = width;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustWindowSize();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceManager.getId(this,"iv_close")) {
            finish();
        } else if (id == ResourceManager.getId(this,"iv_voucher_left")) {
            // The arrows bounds-check against the settled position and show a toast at either end
            // instead of scrolling.
            if (currentPosition == 0) {
                ToastUtil.showShortToast(this, "已经是第一个了");
                return;
            }
            recyclerView.smoothScrollToPosition(currentPosition - 1);
        } else if (id == ResourceManager.getId(this,"iv_voucher_right")) {
            if (currentPosition == adapter.getItemCount() - 1) {
                ToastUtil.showShortToast(this, "已经是最后一个了");
                return;
            }
            recyclerView.smoothScrollToPosition(currentPosition + 1);
        }
    }

    @Override
    public void finish() {
        SessionManager.getInstance().setPaused(false);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is hidden; onResume restarts it.
        handler.removeCallbacksAndMessages(null);
    }
}
