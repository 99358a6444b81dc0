/*
 * Six constants naming the choices a message pop-up menu can offer.
 */
package com.pelravan.zaly.bean.type;

/*
 * 消息展示弹框有有几种
 *
 * */

public enum MessagePopTip {
    ReSend,
    Delete,
    Copy,
    AudioPlayOut,
    AudioPlayEar,
    Undo,
}
