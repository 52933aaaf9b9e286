package com.quaviro.sdk.db;

/**
 * The table of logged events.
 */
final class LogTable {

    static final String TABLE_NAME = "Log";

    private LogTable() {
    }
}
