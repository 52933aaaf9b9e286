package com.quaviro.sdk.inner.bean;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * The content of a logged event: the request's common params (appNumber, teamCompanyNumber,
 * channelNumber, number, deviceType, userName, token, ...) plus the event's own fields such as
 * userId and ext. Kept as JSON values, so Gson writes back exactly what it read.
 */
public class BaseEvent extends LinkedHashMap<String, JsonElement> {
}
