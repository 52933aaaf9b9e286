/*
 * Holds the four views of one side-menu row, looked up once per inflated row by resource name
 * through ResourceManager. The fields are package-private so that SideMenuAdapter can bind them
 * directly.
 */
package com.quaviro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.sdk.inner.util.ResourceManager;

public class SideMenuViewHolder extends RecyclerView.ViewHolder {
    final TextView msgText;
    final TextView redDotView;
    final ConstraintLayout mainLayout;
    final ImageView iconView;

    SideMenuViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        msgText = itemView.findViewById(ResourceManager.getId(context, "bingo_tv_side_msg"));
        redDotView = itemView.findViewById(ResourceManager.getId(context, "bingo_tv_side_red_dot"));
        mainLayout = itemView.findViewById(ResourceManager.getId(context, "bingo_layout_side_main"));
        iconView = itemView.findViewById(ResourceManager.getId(context, "bingo_iv_side_icon"));
    }
}
