package com.quadania.mobileappsdk.sdk.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 反馈内容：区服、角色、反馈类型与正文
 */
public class ReportBean implements Serializable {
    private String zone_id;
    private String zone_name;
    private String role_id;
    private String role_name;
    private String feedaccount;
    private String feedtype;
    private String feedcontent;
    private String feedImgaeMax;
    private String notify_type;
    private String target_openid;
    private String target_role_id;
    private String target_role_name;
    private String feedback_type;

    public String getZone_id() { return zone_id; }
    public void setZone_id(String zone_id) { this.zone_id = zone_id; }
    public String getZone_name() { return zone_name; }
    public void setZone_name(String zone_name) { this.zone_name = zone_name; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getFeedaccount() { return feedaccount; }
    public void setFeedaccount(String feedaccount) { this.feedaccount = feedaccount; }
    public String getFeedtype() { return feedtype; }
    public void setFeedtype(String feedtype) { this.feedtype = feedtype; }
    public String getFeedcontent() { return feedcontent; }
    public void setFeedcontent(String feedcontent) { this.feedcontent = feedcontent; }
    public String getFeedImgaeMax() { return feedImgaeMax; }
    public void setFeedImgaeMax(String feedImgaeMax) { this.feedImgaeMax = feedImgaeMax; }
    public String getNotify_type() { return notify_type; }
    public void setNotify_type(String notify_type) { this.notify_type = notify_type; }
    public String getTarget_openid() { return target_openid; }
    public void setTarget_openid(String target_openid) { this.target_openid = target_openid; }
    public String getTarget_role_id() { return target_role_id; }
    public void setTarget_role_id(String target_role_id) { this.target_role_id = target_role_id; }
    public String getTarget_role_name() { return target_role_name; }
    public void setTarget_role_name(String target_role_name) { this.target_role_name = target_role_name; }
    public String getFeedback_type() { return feedback_type; }
    public void setFeedback_type(String feedback_type) { this.feedback_type = feedback_type; }

    /** 作为请求参数 */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("zone_id", zone_id);
        params.put("zone_name", zone_name);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("feedaccount", feedaccount);
        params.put("feedtype", feedtype);
        params.put("feedcontent", feedcontent);
        params.put("feedimgaemax", feedImgaeMax);
        params.put("notify_type", notify_type);
        params.put("target_openid", target_openid);
        params.put("target_role_id", target_role_id);
        params.put("target_role_name", target_role_name);
        params.put("feedback_type", feedback_type);
        return params;
    }
}
