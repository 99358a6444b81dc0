/*
 * Turns stored site rows into the SiteInfo list used to open IM connections, with one entry per
 * site.
 */
package com.pelravan.zaly.util;

import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点记录转换为 IM 连接用的 SiteInfo（IM 地址和行 id）
 */
public class SiteQueries {

    /**
     * sites 为 null 时返回空列表
     */
    public static List<SiteInfo> toSiteInfoList(List<Site> sites) {
        List<SiteInfo> list = new ArrayList<>();
        if (sites != null) {
            for (Site site : sites) {
                // Entries keep the input order, and each carries the site's row id next to its IM
                // address.
                list.add(new SiteInfo(site.getServerAddressForIM2(), site.getRowId()));
            }
        }
        return list;
    }
}
