/*
 * Base for chained actions: start runs execute, and a subclass calls doNext when its work ends,
 * which marks it done and starts the action linked by setNext, so each link starts only after the
 * one before it finishes.
 */
package com.quaviro.sdk.interf;

import com.quaviro.sdk.util.LogUtil;

/**
 * 抽象action，用于定义action的基本行为
 */

public abstract class AbsAction implements Action{
    private boolean done = false;
    private Action next;

    //判断是否执行完成
    public boolean isDone() {
        return done;
    }

    //设置完成后要执行的下一个action
    public Action setNext(Action action) {
        this.next = action;
        return this;
    }

    //链式处理chain-of-response,完成后执行下一个action
    public void doNext() {
        LogUtil.i("AbsAction doNext");
        this.done = true;
        if (next != null) {
            next.start();
        }
    }

    //启动action，默认只执行起始的action，其他action需要等前一个action完成后手动调用doNext执行
    @Override
    public void start() {
        execute();
    }
}
