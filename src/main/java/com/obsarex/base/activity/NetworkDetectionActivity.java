/*
 * Shows a running message, then on the IO pool opens a TCP connection to each address. It then
 * replaces the text with one line per address saying whether the connection succeeded.
 */
package com.obsarex.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.im.chat.R;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plain form of the network diagnosis: tries to reach each address of the detection config (a
 * comma-separated list of URLs) and shows which ones answer.
 */
public class NetworkDetectionActivity extends PlainScreenActivity {

    private static final int TIMEOUT_MS = 3000;

    public static void start(Context context, String detectionConfig, boolean fromLogin) {
        context.startActivity(new Intent(context, NetworkDetectionActivity.class)
                .putExtra("detectionConfig", detectionConfig).putExtra("fromLogin", fromLogin));
    }

    @Override
    protected void show() {
        String config = getIntent().getStringExtra("detectionConfig");
        String[] addresses = config == null ? new String[0] : config.split("\\s*,\\s*");
        showText(getString(R.string.network_detection_title), getString(R.string.network_detection_running));
        ThreadUtils.getIoPool().execute(() -> {
            StringBuilder report = new StringBuilder();
            for (String address : addresses) {
                if (address.isEmpty()) {
                    continue;
                }
                report.append(address).append(": ")
                        .append(getString(reachable(address) ? R.string.network_detection_ok : R.string.network_detection_fail))
                        .append('\n');
            }
            String text = report.toString().trim();
            // Socket work stays off the main thread; only the final text goes back to it. With no
            // usable address the text is empty.
            runOnUiThread(() -> showText(getString(R.string.network_detection_title), text));
        });
    }

    private static boolean reachable(String address) {
        Uri uri = Uri.parse(address);
        // A string without a scheme, such as "h.com", parses with no host and counts as
        // unreachable.
        if (uri.getHost() == null) {
            return false;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
