/*
 * Mutable holder for values a web page sends over the JS bridge, with one private field per value,
 * a plain getter and setter for each, and no other logic.
 */
package com.pelravan.zaly.bean;

/**
 * 网页通过 JS 桥传来的数据（fastjson 解析）。登录页传 preSessionId、loginName、isRegister。
 */
public class DuckJSResponse {
    private String preSessionId;
    private String loginName;
    /**
     * A primitive, so it reads false when the sender leaves it out or nothing ever sets it.
     */
    private boolean isRegister;
    /**
     * Same field name as in DuckJsRequest, so the id can be copied straight onto the reply.
     */
    private String _zalyjsCallbackId;
    private String url;

    public String getPreSessionId() {
        return preSessionId;
    }

    public void setPreSessionId(String preSessionId) {
        this.preSessionId = preSessionId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public boolean getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public String get_zalyjsCallbackId() {
        return _zalyjsCallbackId;
    }

    public void set_zalyjsCallbackId(String _zalyjsCallbackId) {
        this._zalyjsCallbackId = _zalyjsCallbackId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
