package com.evterio.usercenter.aboutUs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.onair.OnAirConsts;
import com.evterio.base.router.Router;
import com.evterio.base.ui.BaseActivity;
import com.evterio.base.utils.ApplicationUtils;
import com.evterio.usercenter.R;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity {
    private TextView tvVersion;
    private TextView tv_bottom;
    private TextView appDesc;
    private TextView agreement;
    private TextView zhengzhao;
    private TextView secret;
    /**
     * Starts the screen with an intent that carries no extras, so everything shown comes from
     * resources, constants and stored preferences.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feuc_activity_aboutus_layout);
        setImmersiveStatusBar(true, getColor(R.color.white));
        RelativeLayout commonTitle = findViewById(R.id.commonTitle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        commonTitle.setBackgroundColor(getColor(R.color.white));
        TextView tvTitle = findViewById(R.id.title);
        zhengzhao = findViewById(R.id.zhengzhao);
        tvTitle.setText("关于我们");
        // The back arrow closes the screen first and then reports the click to the analytics
        // helper.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initView();
        getSwipeBackLayout().setEnabled(false);
        String json = SpManager.getInstance().get("APP_ABOUT_KEY");
        // Gson returns null for a null or empty string, so the null check on obj runs first and
        // keeps json.length() from being called on null.
        AboutObj obj = new Gson().fromJson(json, AboutObj.class);
        // With no usable stored JSON the extra link is hidden; GONE also removes its space from
        // the layout.
        if(obj != null && json.length() > 0) {
            zhengzhao.setVisibility(View.VISIBLE);
            zhengzhao.setText(obj.getName());
            // The lambda captures obj, so the title and content sent are the ones parsed when the
            // screen was created, not any value stored later.
            zhengzhao.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("page",10001);
                bundle.putString("title", obj.getName());
                bundle.putString("content",obj.getContent());
                Router.launchUserAgreementActivity(v.getContext(), bundle);
            });
        } else {
            zhengzhao.setVisibility(View.GONE);
        }

    }
    /**
     * Gson fills these fields by matching JSON keys to the field names, so renaming a field stops
     * the stored data from being read into it.
     */
    static class  AboutObj {
        private String name;
        private String fontSize;
        private String color;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
    private void initView() {
        tvVersion = findViewById(R.id.tv_about_version);
        tv_bottom = findViewById(R.id.tv_bottom);
        // For a version name of 2.3.1 this shows v2.3.1.
        tvVersion.setText(String.format(Locale.CHINA, "v%s", ApplicationUtils.getVersionName(this)));
        tv_bottom.setText(String.format(Locale.CHINA, "copyright©2019 %s", OnAirConsts.COMPANY_NAME));
        appDesc = findViewById(R.id.appDesc);
        appDesc.setText("《掌上示例》是示例县传播中心重点打造以新闻资讯、社交娱乐、生活服务为一体的手机APP客户端。为示例县市民提供广播电视节目、各类服务实用信息和便民服务。全面迅捷的海量信息资讯、灵活的社交互动交流方式，便捷的消费体验，让《掌上示例》成为示例县获取信息资讯、享受便民服务、参与互动交流的主流平台。\n");
        agreement = findViewById(R.id.agreement);
        secret = findViewById(R.id.secret);
        // Both links open the same agreement screen through the router; only the page value in the
        // bundle differs, 1 here and 2 for the next link.
        agreement.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("page",1);
            Router.launchUserAgreementActivity(v.getContext(), bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        secret.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("page",2);
            Router.launchUserAgreementActivity(v.getContext(), bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }
}
