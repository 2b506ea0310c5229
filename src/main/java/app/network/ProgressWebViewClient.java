package app.network;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solsator.posbytzcustomerapp.MainActivity;
import com.solsator.posbytzcustomerapp.R;

public final class ProgressWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ProgressWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Visibility 8 is View.GONE, which hides the bar and frees its layout space once loading ends.
     */
    @Override
    public void onPageFinished(WebView webView, String str) {
        ((ProgressBar) this.activity.findViewCached(R.id.progress_bar)).setVisibility(8);
        super.onPageFinished(webView, str);
    }

    /**
     * Visibility 0 is View.VISIBLE, so every navigation shows the bar again.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        ((ProgressBar) this.activity.findViewCached(R.id.progress_bar)).setVisibility(0);
        super.onPageStarted(webView, str, bitmap);
    }
}
