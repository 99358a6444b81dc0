/*
 * Reply to page script: a callback id plus named arguments, added one at a time through putArgs.
 */
package com.pelravan.zaly.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回调网页 JS 的数据：{"_zalyjsCallbackId": ..., "args": {...}}
 */
public class DuckJsRequest {
    private String _zalyjsCallbackId;
    /**
     * Insertion-ordered, so arguments keep the order they were put in; putting an existing key
     * replaces the value but keeps its place.
     */
    private Map<String, Object> args = new LinkedHashMap<>();

    public String get_zalyjsCallbackId() {
        return _zalyjsCallbackId;
    }

    public void set_zalyjsCallbackId(String _zalyjsCallbackId) {
        this._zalyjsCallbackId = _zalyjsCallbackId;
    }

    /**
     * Returns the field itself, so edits made through it change the reply.
     */
    public Map<String, Object> getArgs() {
        return args;
    }

    public void putArgs(String key, Object value) {
        args.put(key, value);
    }
}
