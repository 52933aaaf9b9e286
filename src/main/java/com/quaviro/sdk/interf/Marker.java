package com.quaviro.sdk.interf;

/**
 * 标记接口
 */

public interface Marker {
}
