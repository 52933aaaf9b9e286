package com.quaviro.sdk.inner.bean;

/**
 * 存储单位 for StorageUtil, each 1024 times the one before.
 */
public enum StorageUnit {
    KB, MB, GB, TB
}
