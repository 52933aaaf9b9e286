package com.quaviro.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.quaviro.sdk.interf.AbsAction;
import com.quaviro.sdk.view.BaseDialog;

import java.util.Objects;

/**
 * 对话框队列任务
 */
public class DialogTask extends AbsAction {

    // 业务数据
    private BaseDialog dialog;
    // 业务唯一key
    private String key;

    /**
     * A null dialog is rejected, but the key may be null.
     */
    public DialogTask(String key, BaseDialog dialog){
        if (dialog != null){
            this.dialog = dialog;
            this.key = key;
        }else {
            throw new IllegalArgumentException("dialog不能为空");
        }
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (getClass() != o.getClass())
            return false;
        DialogTask task = (DialogTask) o;
        // field comparison
        if (task.key != null && key != null){
            return Objects.equals(key, task.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public void execute() {
        // The listener is set before show so that closing the dialog moves the queue on. If the
        // activity is finishing or destroyed, nothing is shown and the queue moves on at once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doNext();
            }
        });
         Activity activity = dialog.getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            dialog.show();
        } else {
            doNext();
        }
    }

    @Override
    public void cancel() {
        // Cancelling also dismisses the dialog, which runs doNext.
        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }
}
