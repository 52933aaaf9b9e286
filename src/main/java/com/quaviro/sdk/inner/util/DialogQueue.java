/*
 * Keeps one process-wide queue of dialog tasks so that only one dialog shows at a time. enqueue
 * prunes finished tasks, adds a DialogTask, relinks each task to its successor and starts the head
 * if nothing is showing. Only the head is started here; later tasks are reached through those next
 * links. The showing flag stays set until a later prune finds the list empty, and cancelAll clears
 * both the list and the flag.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.LogUtil;
import android.text.TextUtils;

import com.quaviro.sdk.impl.DialogTask;
import com.quaviro.sdk.interf.AbsAction;
import com.quaviro.sdk.interf.Action;
import com.quaviro.sdk.view.BaseDialog;

import java.util.Iterator;
import java.util.LinkedList;

public class DialogQueue {
    /**
     * 控制整个应用弹窗的显示数量, 保证同一时间范围内只会有一个弹窗处于显示状态
     * <p>
     */
    private static volatile DialogQueue instance;
    private final LinkedList dialogs; // 存放弹窗的队列
    /**
     * 当前弹窗队列是否处理中, 因此也可以判断当前部份窗口是否处于显示状态
     */
    private boolean showing = false;

    private DialogQueue() {
        dialogs = new LinkedList();
    }

    /**
     * Double-checked locking: the volatile field makes an instance created inside the lock visible
     * to threads that skip the lock.
     */
    public static DialogQueue getInstance() {
        if (instance == null) {
            synchronized (DialogQueue.class) {
                if (instance == null) {
                    instance = new DialogQueue();
                }
            }
        }
        return instance;
    }

    private void processQueue() {
        // next is always i + 1, so with tasks A, B and C this links A to B, B to C and C to null.
        for (int i = 0, len = dialogs.size(), next = i + 1; i < len; next = ++i + 1) {
            // 当前节点的下一个节点, 否则 null
            if (next < dialogs.size()) {
                ((AbsAction) dialogs.get(i)).setNext((Action) dialogs.get(next));
            } else {
                ((AbsAction) dialogs.get(i)).setNext(null);
            }
        }
        // The head starts only when the queue was idle, so adding to a running queue just extends
        // the chain.
        if (!dialogs.isEmpty() && !showing) {
            ((AbsAction) dialogs.get(0)).start();
            showing = true;
        }
    }

    private void removeFinished() {
        for (Iterator iterator = dialogs.iterator(); iterator.hasNext(); ) {
            final AbsAction task = (AbsAction) iterator.next();
            if (task.isDone()) {
                iterator.remove();
            }
        }
        if (dialogs.isEmpty()) {
            showing = false;
        }
    }

    public void enqueue(String tag, BaseDialog dialog) {
        if (dialog != null) {
            // Pruning first drops finished tasks and resets showing once all are done, which lets
            // the new task start.
            removeFinished();
            DialogTask task = new DialogTask(tag, dialog);
            if (TextUtils.isEmpty(tag)) {
                dialogs.add(task);
            } else {
                // With a tag, contains relies on DialogTask's equals to skip a duplicate; untagged
                // dialogs are always added.
                if (!dialogs.contains(task)) {
                    dialogs.add(task);
                } else {
                    LogUtil.i("列表已经包含弹窗: " + tag);
                }
            }
            processQueue();
            return;
        }
        // A null dialog is rejected before the queue is touched.
        throw new NullPointerException("dialog为空");
    }

    /**
     * 取消所有已经处于列表中的弹窗
     */
    public void cancelAll() {
        LogUtil.i("取消所有弹窗");
        if (dialogs.isEmpty()) {
            return;
        }
        // Only the head is cancelled, after its next link is cut; the remaining tasks are dropped
        // by clear.
        AbsAction task = (AbsAction) dialogs.get(0);
        task.setNext(null);
        task.cancel();
        dialogs.clear();
        showing = false;
    }
}
