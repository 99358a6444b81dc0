package com.pelravan.zaly.bean;

/**
 * 站点链接（扫码或 duckchat 链接），加载站点配置时原样交回界面
 */
public class DuckSheme {
}
