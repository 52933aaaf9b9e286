/*
 * Contract for a unit of work that can be started, executed and cancelled.
 */
package com.quaviro.sdk.interf;

public interface Action {

    void start();

    void execute();

    void cancel();
}
