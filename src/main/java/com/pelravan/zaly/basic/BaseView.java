package com.pelravan.zaly.basic;

/**
 * Marker for the View side of every Contract.
 */
public interface BaseView {
}
