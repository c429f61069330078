package com.obsarex.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.obsarex.im.R;

/**
 * Shows a link found in a chat message: its address and the page.
 */
public class ChatLinkActivity extends AppCompatActivity {

    /**
     * @param type         where the link comes from (1: a message)
     * @param msgClientSeq the message holding the link
     */
    public static void start(Context context, int type, String url, String msgClientSeq) {
        // This form carries no name extra, so the screen keeps its default title.
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("msgClientSeq", msgClientSeq);
        context.startActivity(intent);
    }

    /**
     * Opens a link of the chat's link bar; its name is the page title.
     */
    public static void start(Context context, int type, String url, String name, String icon, String linkId) {
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("icon", icon);
        intent.putExtra("linkId", linkId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_link);
        // The same url is both shown above the page and loaded into it.
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.chat_link_url_tv)).setText(url);
        WebView web = findViewById(R.id.chat_link_web);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        // Only the link-bar form sets a name; it becomes the screen title.
        if (getIntent().getStringExtra("name") != null) {
            setTitle(getIntent().getStringExtra("name"));
        }
    }
}
