/*
 * Shows the privacy policy page, whose address comes from a string resource, in a WebView with
 * JavaScript on. A progress bar stays up while the page loads; once progress reaches 100 the bar
 * is hidden and the WebView shown half a second later.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.prisanex.hdbakground.cartoon.comica.R;

public class PrivicyPolicyActivity extends AppCompatActivity {

    private WebView webview;
    private ProgressBar pbLoading;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privicy_policy);
        pbLoading = findViewById(R.id.pbLoading);
        webview = findViewById(R.id.webview);
        iv_back = findViewById(R.id.iv_back);
        init();
    }

    private void init() {

        WebSettings webSettings = webview.getSettings();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser; its two callbacks do nothing.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only full progress counts; each report of 100 posts its own delayed switch, and
                // repeating it leaves the same visibility.
                if (progress == 100) {
                    // The Handler is tied to the UI thread's looper, so the view changes run there
                    // after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            webview.setVisibility(View.VISIBLE);
                        }
                    }, 500);

                }
            }
        });

        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(getResources().getString(R.string.privacy_policy));
    }
}
