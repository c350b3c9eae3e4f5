/*
 * Full-screen page viewer that loads the URL passed under the URL_OF_WEB_VIEW extra and closes at
 * once when that extra is missing. JavaScript and wide-viewport scaling are on, and links the user
 * follows load inside the same WebView with a progress bar shown until the page finishes.
 */
package br.com.nortevo.radiovida.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.nortevo.radiovida.R;
import br.com.nortevo.radiovida.sl.SLActivity;

public class WebViewActivity extends SLActivity {
    private static final String TAG = "WebViewActivity";
    public static final String URL_OF_WEB_VIEW = "WebViewUrl";
    ProgressBar mLoadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set; calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String url = null;

        Intent i = getIntent();

        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                url = extras.getString(URL_OF_WEB_VIEW);
            }
        }

        if (url == null) {
            Log.e(TAG, "WebViewActivity called without providing the url.");
            // The return stops setup so no views are looked up or loaded once the activity is
            // finishing.
            finish();
            return;
        }

        mLoadingProgressBar = (ProgressBar) findViewById(R.id.act_web_view_progress);
        WebView webView = (WebView) findViewById(R.id.act_web_view_webview);
        webView.loadUrl(url);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView rather
            // than handing it to another app; the progress bar made visible here is hidden again
            // in onPageFinished.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
