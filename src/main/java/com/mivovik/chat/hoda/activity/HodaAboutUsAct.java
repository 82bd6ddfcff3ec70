/*
 * Shows the About screen: it reads the app version name into a text view and wires taps on that
 * view and on the agreement and privacy rows. The version tap only posts an event for the profile
 * page. The two rows open HodaWebAct with a title and a page address from ColorUtil.
 */
package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;

import app.util.ColorUtil;

/**
 * 关于我们：版本号（点击打开个人页的搜索用户入口）、用户协议与隐私政策
 */
public class HodaAboutUsAct extends HodaBaseActivity {

    public static void start() {
        // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaAboutUsAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_about_us);
        backTitleBar();
        TextView versionText = findViewById(R.id.tv_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.hoda_str_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the text keeps whatever the layout set.
            e.printStackTrace();
        }
        // 点击版本号在个人页显示“搜索用户”入口
        versionText.setOnClickListener(v -> LiveEventBus.get("hoda_show_search_user").post(""));
        findViewById(R.id.layout_agreement).setOnClickListener(v ->
                HodaWebAct.start(getString(R.string.hoda_str_login_text_agreement), ColorUtil.AGREEMENT_URL));
        findViewById(R.id.layout_privacy).setOnClickListener(v ->
                HodaWebAct.start(getString(R.string.hoda_str_login_text_privacy), ColorUtil.PRIVACY_URL));
    }
}
