package com.pelravan.zaly.db.type;

//站点扩展配置的tag存放
public enum SiteConfig {
    // 创建群组
    enableCreateGroup,
    // 添加朋友
    enableAddFriend,
    // 临时会话
    enableTempChat,
    // 邀请码
    enableInviteCode,
    // 实名认证
    enableRealName,
    // Web
    enableWidgetWeb,
    // 默认首页
    defatultPage,
    // 隐藏首页
    hiddenHomePage,
    // 是否加水印
    openWaterMark,
}
