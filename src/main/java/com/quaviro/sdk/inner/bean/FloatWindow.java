/*
 * Data for one side-menu item: its type, its name, icons for the normal and active look, the page
 * url and an unread count. Only unreadMsgCount and selected have setters, so those two are the
 * fields that change after the item is read.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 侧边栏菜单项. Type 9 opens its page without becoming the selected item.
 */
public class FloatWindow {

    private int type;
    private String name;
    private String icon;
    private String activeIcon;
    private String h5Url;
    private int unreadMsgCount;
    private boolean selected;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getActiveIcon() {
        return activeIcon;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
