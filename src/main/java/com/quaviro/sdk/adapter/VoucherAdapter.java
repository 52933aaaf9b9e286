/*
 * Lists Vouchers in a RecyclerView with one inflated row each, showing the voucher amount, a spend
 * condition built from a localized format string, and the discount. The adapter reads the caller's
 * list by position and casts each entry to Vouchers. Row views are looked up by resource name
 * through ResourceManager.
 */
package com.quaviro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.sdk.inner.bean.Vouchers;
import com.quaviro.sdk.inner.util.ResourceManager;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {
    private final List items;
    private final Context context;

    public VoucherAdapter(Context context, List voucherList) {
        this.context = context;
        this.items = voucherList;
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 填充代金券列表项布局文件
        View view = LayoutInflater.from(context).inflate(ResourceManager.getLayout(context, "layout_bingo_item_voucher"), parent, false);
        return new VoucherViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        // 设置列表项布局中各控件的值
        Vouchers voucher = (Vouchers) items.get(position);
        // Both the send amount and the use amount are divided by 100 before display.
        String voucherAmount = String.valueOf(voucher.getSendAmount() / 100);
        // The cast to int applies before the division, so the result is truncated; for example,
        // 5050 becomes "50".
        String voucherCondition = String.valueOf((int) voucher.getUseAmount() / 100);
        String conditionFormat = context.getString(ResourceManager.getString(context, "bingo_purchase_voucher_condition"));
        // The resource format receives the condition amount as its single string argument.
        String condition = String.format(conditionFormat, voucherCondition);
        holder.conditionText.setText(condition);
        holder.amountText.setText(voucherAmount);
        // The discount value is shown as it is, followed by 折.
        holder.discountText.setText(voucher.getDiscount() + "折");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static nested holder that caches the three text views of a voucher row, found once when the
     * row is inflated.
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        private final TextView conditionText;
        private final TextView amountText;
        private final TextView discountText;

        // 在ViewHolder中通过findViewById方法获取控件对象
        public VoucherViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            conditionText = itemView.findViewById(ResourceManager.getId(context, "tv_voucher_condition"));
            amountText = itemView.findViewById(ResourceManager.getId(context, "tv_voucher_amount"));
            discountText = itemView.findViewById(ResourceManager.getId(context, "tv_voucher_discount"));


        }
    }

}
