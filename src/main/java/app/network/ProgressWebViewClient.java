/*
 * Drives the activity's progress bar from WebView page events, showing it when a page starts
 * loading and hiding it when loading finishes.
 */
package app.network;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsator.posbytzcustomerapp.MainActivity;
import com.solsator.posbytzcustomerapp.R;

public final class ProgressWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ProgressWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * View.GONE hides the bar and frees its layout space once loading ends.
     */
    @Override
    public void onPageFinished(WebView webView, String str) {
        // The bar is fetched through the activity's findViewCached on each event, so this client
        // keeps no view reference of its own.
        this.activity.findViewCached(R.id.progress_bar).setVisibility(View.GONE);
        super.onPageFinished(webView, str);
    }

    /**
     * Every navigation shows the bar again.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // Redirects and new navigations each fire this again, so the bar stays visible until the
        // next onPageFinished.
        this.activity.findViewCached(R.id.progress_bar).setVisibility(View.VISIBLE);
        super.onPageStarted(webView, str, bitmap);
    }
}
