package com.lormenix.britenglish.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.Constants;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one web page of the service (store, purchase history, FAQ, terms, adult authentication,
 * dictionary, ...). Extras: "URL" (the page), optional "EXIST_TOOLBAR" with "TOOLBAR_TITLE".
 * The page talks back through the JavaScript interface Constants.BRIT_JAVASCRIPT_INTERFACE.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);

        String url = getIntent().getStringExtra("URL");
        boolean existToolbar = getIntent().getBooleanExtra("EXIST_TOOLBAR", false);
        String toolbarTitle = getIntent().getStringExtra("TOOLBAR_TITLE");

        View toolbar = findViewById(R.id.webview_toolbar);
        ImageView ivToolbarBack = findViewById(R.id.iv_toolbar_back);
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        if (existToolbar) {
            toolbar.setVisibility(View.VISIBLE);
            tvToolbarTitle.setText(toolbarTitle);
            ivToolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }

        mWebView = findViewById(R.id.webview);
        // Links stay inside this WebView.
        HttpUtils.configureWebSetting(mWebView, new WebViewClient(), null);
        mWebView.addJavascriptInterface(new BritJavascriptInterface(), Constants.BRIT_JAVASCRIPT_INTERFACE);

        // The service's own pages (all https) get the headers the player pages get, so the page
        // knows the user. Other pages (the http dictionary) get none, so the key stays private.
        if (url != null && url.startsWith("https://")) {
            mWebView.loadUrl(url, genHeaders());
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(Constants.BRIT_JAVASCRIPT_INTERFACE);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private Map<String, String> genHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(Constants.OS_TYPE_KEY, Constants.OS_TYPE_ANDROID);
        map.put("Authorization", String.format("Bearer %s", UserLocalDataSource.getInstance().getAuthKey()));
        map.put("udid", UserLocalDataSource.getInstance().getGaId());
        return map;
    }

    /**
     * {"action":"class","type":"season"|"teacher","cid":N} opens that class. A season is opened by
     * its season id, a teacher lecture by its class id.
     */
    private void onClassAction(String message) {
        int id = HttpUtils.getClassId(message);
        boolean isClass = HttpUtils.getIsClass(message);

        Intent intent = new Intent(this, HomeClassActivity.class);
        if (isClass) {
            intent.putExtra("CLASS_ID", id);
        } else {
            intent.putExtra("SEASON_ID", id);
        }
        intent.putExtra("IS_TEACHER_LECTURE", isClass);
        startActivity(intent);
    }

    /**
     * The page passed the adult check: the local flag is set and the caller is told through the
     * result (RepeatTraining / RepeatView start this for request code 2001).
     */
    private void onAdultAuthenticationSuccess() {
        UserLocalDataSource.getInstance().updateAdultAuthentication(true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The check was cancelled or the user is a minor: nothing changes locally and the result stays
     * RESULT_CANCELED.
     */
    private void onAdultAuthenticationFailed() {
        finish();
    }

    /**
     * True when the page now shown has the same scheme, host and port as the page this screen
     * was opened with.
     */
    private boolean isStartOriginPage() {
        String start = getIntent().getStringExtra("URL");
        String current = mWebView != null ? mWebView.getUrl() : null;
        if (start == null || current == null) {
            return false;
        }
        Uri startUri = Uri.parse(start);
        Uri currentUri = Uri.parse(current);
        return startUri.getScheme() != null && startUri.getScheme().equals(currentUri.getScheme())
                && startUri.getHost() != null
                && startUri.getHost().equals(currentUri.getHost())
                && startUri.getPort() == currentUri.getPort();
    }

    /**
     * Called by the page as LormenixInterface.postMessage(message). The message is either a JSON
     * action ({"action":"class",...}) or the plain name of a function in Constants
     * (AGE_SUCCESS, AGE_CANCEL, AGE_FAIL). JavaScript calls arrive on a background thread, so the
     * work is moved to the main thread.
     */
    public class BritJavascriptInterface {
        @JavascriptInterface
        public void postMessage(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (HttpUtils.isJsonValid(message)) {
                        if (HttpUtils.isClassJsAction(message)) {
                            onClassAction(message);
                        }
                    } else if (Constants.AUTHENTICATION_SUCCESS_JS_FUNCTION.equals(message)
                            && isStartOriginPage()) {
                        onAdultAuthenticationSuccess();
                    } else if (Constants.AUTHENTICATION_FAILED_JS_FUNCTION.equals(message)
                            || Constants.AUTHENTICATION_FAILED_MINOR_JS_FUNCTION.equals(message)) {
                        onAdultAuthenticationFailed();
                    }
                }
            });
        }
    }
}
