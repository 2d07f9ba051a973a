/*
 * Resolves the promoter id once and caches it for the process; getPromoterId returns null until
 * init has run.
 */
package com.quadania.mobileappsdk.common;

import android.text.TextUtils;

/**
 * 推广员 id：配置 config.promoter_id，没有时读清单 meta-data PROMOTER_ID
 */
public class ZTPromoterUtils {
    private static String promoterId;

    public static void init() {
        // Later calls keep the first result even if the configuration changes; an empty cached
        // string also counts as resolved.
        if (promoterId != null) {
            return;
        }
        // Requires user info to be loaded, as its result is used without a null check.
        String id = IZTLibBase.getUserInfo().get("config.promoter_id");
        if (TextUtils.isEmpty(id) && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getContext() != null) {
            id = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "PROMOTER_ID");
        }
        promoterId = id == null ? "" : id;
    }

    public static String getPromoterId() {
        return promoterId;
    }
}
