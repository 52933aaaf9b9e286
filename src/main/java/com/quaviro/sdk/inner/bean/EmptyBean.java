package com.quaviro.sdk.inner.bean;

/**
 * The data of a response that carries none.
 */
public class EmptyBean {
}
