/*
 * Shows a side menu of FloatWindow entries in a RecyclerView, where each row shows a name, an icon
 * and an unread dot, and one entry is marked selected. A click, or a call to selectByType, marks
 * the chosen entry by name, rebinds every row, and reports the entry's type and H5 URL to the
 * registered listener. The adapter keeps the caller's list and changes the selected flag on its
 * items in place.
 */
package com.quaviro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.sdk.inner.bean.FloatWindow;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuViewHolder> {
    private final List items;
    private final Context context;
    private OnWindowSelectedListener listener;

    public interface OnWindowSelectedListener {
        void onWindowSelected(int winType, String h5Url);
    }

    public SideMenuAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Marks every item whose name equals the chosen one and clears all the others, so items that
     * share a name are all selected. A full rebind is needed because any row's state may have
     * flipped.
     */
    private void selectWindow(FloatWindow selectedWindow) {
        for (FloatWindow item : (List<FloatWindow>) items) {
            boolean isSelected = item.getName().equals(selectedWindow.getName());
            item.setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SideMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ResourceManager.getLayout(context, "layout_bingo_side_list_item"), parent, false);
        return new SideMenuViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull SideMenuViewHolder holder, int position) {
        FloatWindow item = (FloatWindow) items.get(position);
        holder.msgText.setText(item.getName());
        holder.msgText.setSelected(item.isSelected());
        // The red dot shows only for a positive unread count, so a zero or negative count hides
        // it.
        holder.redDotView.setVisibility(item.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
        //图标
        String iconUrl = item.isSelected() ? item.getActiveIcon() : item.getIcon();
        Glide.with(context).load(iconUrl).centerInside().into(holder.iconView);
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The position is read at click time, not at bind time, because rows can move
                // after binding. NO_POSITION means the holder is no longer bound, so the click is
                // dropped.
                int clickedPosition = holder.getBindingAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                FloatWindow selectedWindow = (FloatWindow) items.get(clickedPosition);
                // 类型9不切换选中状态
                if (selectedWindow.getType() != 9) {
                    // Type 9 entries skip this step, so the previous selection stays highlighted,
                    // but the listener below is still told.
                    selectWindow(selectedWindow);
                }
                listener.onWindowSelected(selectedWindow.getType(), selectedWindow.getH5Url());
            }
        });

    }

    public void setListener(OnWindowSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on the first item with the given type only. If no item matches, nothing happens; a
     * match also notifies the listener, which must already be set.
     */
    public void selectByType(int type) {
        for (FloatWindow item : (List<FloatWindow>) items) {
            if (item.getType() == type) {
                selectWindow(item);
                listener.onWindowSelected(item.getType(), item.getH5Url());
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
