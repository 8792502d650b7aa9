/*
 * Shows a settings detail web page inside a fragment and swaps it for an error panel when loading
 * fails. onCreateView stores the inflater and builds the views through initUI, and refreshUI,
 * which needs those views, then shows a loading dialog, sets the title and viewport mode and loads
 * a locale-specific URL. WebViewClient callbacks drive the rest: a finished page with network
 * leads to updateUI, while a load error posts a code to mHandler, which stores a message in
 * mErrorStatusMsg and calls updateErrorUI. Both outcomes dismiss the loading dialog.
 */
package ptv.setantasports.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ptv.lib.network.NetworkStateReceiver;
import ptv.lib.network.Response;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class SettingsDetailScreen extends Fragment implements IScreen {
    /**
     * Layout inflator instance. Create on UI thread, and used in UI thread itself
     */
    private LayoutInflater mInflater;
    /**
     * Main layout view
     */
    private View view;
    /**
     * Webview instance to display the settings detail page
     */
    private WebView detail_webview;
    /**
     * Title text at top
     */
    private TextView pageTitle;
    /**
     * Layout to display if any error occurs at UI
     */
    private LinearLayout errorLayout;
    /**
     * Text view to display the error message
     */
    private TextView mErrorTextView;
    /**
     * Error message reported by the response or the web view
     */
    private String mErrorStatusMsg = "";
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment, so handleMessage runs there. A message whose obj is an error Response uses that
     * response's status text whatever its what code. Otherwise 1001 maps to the no-network string,
     * 1002 to the data-unavailable string, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Response resp;
            resp = (Response) msg.obj;
            // Messages posted by onReceivedError carry no obj, so resp is null and control goes to
            // the switch, e.g. sendEmptyMessage(1001) ends in the no-network message.
            if (resp != null && resp.isError()) {
                mErrorStatusMsg = resp.getStatusMsg();
                updateErrorUI();
            } else {
                switch (msg.what) {
                    // no network
                    case 1001:
                        mErrorStatusMsg = getString(R.string.no_network);
                        updateErrorUI();
                        break;
                    // data unavailable
                    case 1002:
                        mErrorStatusMsg = getString(R.string.data_unavailable);
                        updateErrorUI();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns a fresh instance with no arguments; what it shows comes from the static Utils fields
     * read in refreshUI.
     */
    public static SettingsDetailScreen getSettingsDetailScreen() {
        return new SettingsDetailScreen();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be stored before initUI, because initPhoneUI inflates the layout through mInflater.
        mInflater = inflater;
        initUI();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void initUI() {
        if (UIUtils.isTablet) {
            initTabUI();
        } else {
            initPhoneUI();
        }
    }

    @Override
    public void initTabUI() {
    }

    @Override
    public void initPhoneUI() {
        view = mInflater.inflate(R.layout.ph_settings_detail_screen, null);
        pageTitle = (TextView) view.findViewById(R.id.settings_detail_textview);
        detail_webview = (WebView) view.findViewById(R.id.settings_detail_webview);
        // JavaScript is turned on for every page this view loads, since the setting applies to the
        // WebView itself.
        detail_webview.getSettings().setJavaScriptEnabled(true);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorsection);
        mErrorTextView = (TextView) view.findViewById(R.id.txt_error);
        detail_webview.setVerticalScrollBarEnabled(false);
        detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each clicked link itself instead of
                // passing it to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error rather than continuing past
                // it.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished is also called after a failed load, so the network check keeps a
                // no-network failure from hiding the error panel behind the web view.
                if (NetworkStateReceiver.getInstance(getActivity()).isNetworkAvailable()) {
                    updateUI();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors are sorted only by current connectivity: no network posts 1001, anything
                // else posts 1002.
                if (!NetworkStateReceiver.getInstance(getActivity()).isNetworkAvailable()) {
                    mHandler.sendEmptyMessage(1001);
                } else {
                    mHandler.sendEmptyMessage(1002);
                }
            }
        });
    }

    public void updateUI() {
        if (UIUtils.isTablet) {
            updateTabUI();
        } else {
            updatePhoneUI();
        }
        // The loading dialog opened in refreshUI is dismissed once the page is shown.
        hideProgressBar();
    }

    @Override
    public void updatePhoneUI() {
        detail_webview.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateTabUI() {
    }

    @Override
    public void refreshUI(boolean showprogressbar) {
        UIUtils.showProgressBar(getActivity(),
                getString(R.string.loading_please_wait), this);
        pageTitle.setText(Utils.TITLE_FOR_WEBVIEW);
        // Both settings follow the same flag; true loads the page zoomed out to fit its full
        // width, false uses the plain viewport.
        if (Utils.PAGE_TO_FIT) {
            detail_webview.getSettings().setLoadWithOverviewMode(true);
            detail_webview.getSettings().setUseWideViewPort(true);
        } else {
            detail_webview.getSettings().setLoadWithOverviewMode(false);
            detail_webview.getSettings().setUseWideViewPort(false);
        }
        // URL_FOR_WEBVIEW is used as a format pattern with the app locale filled in, so a pattern
        // ending in "/%s/terms" with locale "en" becomes one ending in "/en/terms".
        detail_webview.loadUrl(String.format(Utils.URL_FOR_WEBVIEW, AppConfig.appLocale.locale));
    }

    @Override
    public void downloadFeeds() {
    }

    /**
     * It handles the UI error cases for this screen
     */
    public void updateErrorUI() {
        if (UIUtils.isTablet) {
            updateTabErrorUI();
        } else {
            updatePhoneErrorUI();
        }
        // The error path dismisses the dialog as well, so it never stays open after a failed load.
        hideProgressBar();
    }

    @Override
    public void updatePhoneErrorUI() {
        // Shows whatever text the handler stored just before calling updateErrorUI.
        mErrorTextView.setText(mErrorStatusMsg);
        detail_webview.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTabErrorUI() {
    }

    private void hideProgressBar() {
        UIUtils.dismissProgressBar();
    }

    @Override
    public void initializeReceivers() {
    }

    @Override
    public void deinitializeReceivers() {
    }

}
