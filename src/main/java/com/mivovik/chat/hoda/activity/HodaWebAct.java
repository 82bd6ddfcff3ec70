/*
 * Shows a web page under a title bar: start packs the title and url into the intent, and onCreate
 * reads them back to set the title text and load the page into the layout's WebView.
 */
package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;

/**
 * A web page under the title bar.
 */
public class HodaWebAct extends HodaBaseActivity {

    public static void start(String title, String url) {
        Intent intent = new Intent(HodaApp.instance, HodaWebAct.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The intent is launched from the application context rather than from an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_web);
        backTitleBar().getTitle_bar_center_text().setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
