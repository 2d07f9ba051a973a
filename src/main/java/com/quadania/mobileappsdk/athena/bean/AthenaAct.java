/*
 * Data holder for the resource list, shaped as data.list[], with act_id, md5 and url for each
 * entry. The fields have getters only, and each one is null until something fills it.
 */
package com.quadania.mobileappsdk.athena.bean;

import java.util.List;

/**
 * Athena 资源清单：每个活动的 id、资源包 MD5 与下载地址
 */
public class AthenaAct {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Act> list;

        public List<Act> getList() {
            return list;
        }
    }

    public static class Act {
        private String act_id;
        private String md5;
        private String url;

        public String getAct_id() {
            return act_id;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }
}
