package com.quadania.mobileappsdk.sdk.report;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面：填写内容后连同游戏传入的区服、角色与截图一起提交
 */
public class GAReportActivity extends Activity {
    private ReportBean reportBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_base_layout_report"));
        reportBean = (ReportBean) getIntent().getSerializableExtra("ReportData");
        final EditText content = findViewById(ResourceUtil.getId(this, "evvenia_base_id_report_content"));
        if (reportBean != null && !TextUtils.isEmpty(reportBean.getFeedcontent())) {
            content.setText(reportBean.getFeedcontent());
        }
        Button submit = findViewById(ResourceUtil.getId(this, "evvenia_base_id_report_submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                if (reportBean != null) {
                    params.putAll(reportBean.toParams());
                }
                params.put("feedcontent", content.getText().toString());
                params.put("feedscreenshot", IZTLibBase.getUserInfo().get("feedScreenshot"));
                GAReportApi.submit(params);
                finish();
            }
        });
    }
}
