/*
 * Shows the terms page in a WebView, with a progress bar that appears while a page loads and hides
 * when it finishes. The page loads only when the device is online; otherwise a toast is shown and
 * the WebView stays empty. Links open inside the same WebView. The back button and the back layout
 * close the screen instead of stepping back through web history. dispatchTouchEvent hides the soft
 * keyboard when a tap ends outside the focused view.
 */
package com.tordedor.LoginWork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tordedor.R;
import com.tordedor.SupportClass.CheckInternetConnection;

public class Termsandconditionpage extends AppCompatActivity
{
    LinearLayout back;
    WebView webView;
    private ProgressBar progressBar;
    private boolean touchWasInsideFocusedView;
    private View focusedViewOnActionDown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsandconditionpage);
        progressBar = findViewById(R.id.progressBarterms);
        back = findViewById(R.id.backpressterms);
        webView = findViewById(R.id.webviewterms);

        String url = "http://app-host.example/terms";
        // JavaScript, automatic image loading and the client below are set up only on this online
        // path.
        if (CheckInternetConnection.checkConnection(Termsandconditionpage.this))
        {
            webView.setWebViewClient(new MyBrowser());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(url);
        } else
        {
            Toast.makeText(Termsandconditionpage.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
        }


        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Finishes at once, even after the user has followed links inside the WebView.
        finish();
    }

    /**
     * Keeps navigation inside this WebView and drives progressBar from the page load callbacks.
     */
    private class MyBrowser extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link loads into the same WebView, and returning true marks the URL as handled
            // here, so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The bar is only shown at start and hidden at finish; 0 and 100 are the only progress
            // values it gets.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
    }

    /**
     * Applies the same keyboard rule as the password screen. After the up event is dispatched, the
     * keyboard stays if the touch began inside the still-focused view or focus moved to an
     * EditText, and is hidden otherwise.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                focusedViewOnActionDown = getCurrentFocus();
                if(focusedViewOnActionDown != null) {
                    Rect outRect = new Rect();
                    int[] location = new int[2];
                    focusedViewOnActionDown.getLocationInWindow(location);
                    outRect.set(location[0], location[1],
                            location[0]+focusedViewOnActionDown.getWidth(),
                            location[1]+focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = outRect.contains((int)ev.getX(), (int)ev.getY());
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if(focusedViewOnActionDown != null) {
                    boolean handled = super.dispatchTouchEvent(ev);
                    View currentFocus = getCurrentFocus();
                    if( focusedViewOnActionDown.equals(currentFocus) ) {
                        if( touchWasInsideFocusedView ) {
                            return handled;
                        }
                    } else if( currentFocus instanceof EditText ) {
                        return handled;
                    }
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
