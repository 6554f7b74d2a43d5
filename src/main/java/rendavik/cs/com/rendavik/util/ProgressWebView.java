/*
 * A WebView that draws a 3-pixel horizontal progress bar across its top and hides it once loading
 * reaches 100. The bar is a child view placed by absolute coordinates, and onScrollChanged moves
 * it to the current scroll offset so it stays at the visible top edge.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Width matches the parent, height is 3 px, and the position starts at x=0, y=0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));

        addView(progressbar);

        // A later setWebChromeClient call from outside replaces this client, and the bar then
        // stops updating.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // LayoutParams resolves to the AbsoluteLayout.LayoutParams inherited through WebView,
        // which matches the params the constructor set.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so the next page load brings
            // it back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
