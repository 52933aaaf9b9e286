package com.quaviro.sdk.inner.bean;

/**
 * One row of the Log table: the event name, the time it was logged and its content.
 */
public class BingoEventLog {

    private long _id;
    private long time;
    private String event;
    private BaseEvent content;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public BaseEvent getContent() {
        return content;
    }

    public void setContent(BaseEvent content) {
        this.content = content;
    }
}
