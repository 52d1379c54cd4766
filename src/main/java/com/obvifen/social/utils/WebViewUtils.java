/*
 * Configures Android WebViews and loads content into them: remote URLs, or HTML strings from the
 * server whose entities are unescaped first. Each public loader sets zoom, text size and
 * JavaScript on the view's settings. It then installs a client, and prepends a CSS head or adds a
 * page-finished hook so that images fit the screen width. After loading, images are shrunk either
 * by CSS or by the injected `ResizeImages` script in `setImageWidth`. `loadMaterialContentWebData`
 * also exposes a Java bridge so that page script can report image taps to an
 * `OnImageClickListener`.
 */
package com.obvifen.social.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnImageClickListener;

import org.apache.commons.lang3.StringEscapeUtils;

public class WebViewUtils {
    /**
     * Loads a remote page with JavaScript, file access and pinch zoom enabled and normal text
     * size, and no image resizing.
     */
    public static void loadUrl(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持JS
        settings.setAllowFileAccess(true); // 支持文件
        settings.setBuiltInZoomControls(true); // 支持缩放
        settings.setSupportZoom(true); // 支持缩放
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.loadUrl(url);
        // A plain `WebViewClient` keeps link taps inside this view instead of handing them to an
        // external browser; the clients are installed after `loadUrl` has been called.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Decodes HTML entities and then strips only bare `<p>` and `</p>` tags, so
     * `&lt;p&gt;Hi&lt;/p&gt;` becomes `Hi`; a `<p class=...>` opening tag is left in place. Text
     * zoom stays at 100 percent, and images are resized by script once the page has finished
     * loading.
     */
    public static void loadWebData(final WebView webView, String data) {
        data = StringEscapeUtils.unescapeHtml4(data);
        if (data.contains("<p>")) {
            data = data.replace("<p>", "");
        }
        if (data.contains("</p>")) {
            data = data.replace("</p>", "");
        }
        //设置网页可放缩
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true); // 支持JS
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish, so images wider than the body are narrowed to the
                // body width.
                setImageWidth(view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // A null base URL means relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Unescapes the HTML and strips `<p>` tags in the same way as `loadWebData`, but renders at 85
     * percent text zoom. Image width is handled only by the prepended CSS rule, which stretches
     * every image to full width with proportional height.
     */
    public static void loadSmartMaterial(final WebView webView, String data) {
        data = StringEscapeUtils.unescapeHtml4(data);
        if (data.contains("<p>")) {
            data = data.replace("<p>", "");
        }
        if (data.contains("</p>")) {
            data = data.replace("</p>", "");
        }
        //设置网页可放缩
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(85);
        settings.setJavaScriptEnabled(true); // 支持JS
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadDataWithBaseURL(null, "<head><style>img{width:100% !important;height:auto}</style></head>" + data,
                "text/html", "utf-8", null);
    }

    /**
     * Configures an 85 percent zoom, narrow-column, overview-mode view and loads the unescaped
     * `url` string as the HTML body, with the full-width image CSS in front of it.
     */
    public static void loadLinkWebData(String data, final WebView webView, String url) {
        data = StringEscapeUtils.unescapeHtml4(url);
        //设置网页可放缩
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(85);
        settings.setJavaScriptEnabled(true); // 支持JS
        // `NARROW_COLUMNS` plus overview mode let wide content be fitted to the screen width on
        // first display.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resizes images on the captured `webView`, which is the same view the client is
                // attached to.
                setImageWidth(webView);
            }
        });
        webView.loadDataWithBaseURL(null, "<head><style>img{width:100% !important;height:auto}</style></head>" + data,
                "text/html", "utf-8", null);
    }

    /**
     * The single method that the JavaScript bridge exposes to page script.
     */
    private interface JsCallJavaObj {
        void showBigImg(String url);
    }

    /**
     * Renders article HTML at the caller's text zoom percentage and bridges image taps back to
     * `listener`. Page script calling `window.jsCallJavaObj.showBigImg(src)` reaches the listener
     * with that image URL. A null listener makes those calls no-ops.
     */
    public static void loadMaterialContentWebData(final BaseAty aty,
                                                  final WebView webView,
                                                  String content,
                                                  int textSize,
                                                  final OnImageClickListener listener) {
        content = StringEscapeUtils.unescapeHtml4(content);
        //设置网页可放缩
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(textSize);
        settings.setJavaScriptEnabled(true); // 支持JS
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        JsCallJavaObj jsCallJavaObj = new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                if (listener != null) {
                    listener.onImageClickListener(url);
                }
            }
        };
        // The name given here is the global object name that page script must use.
        webView.addJavascriptInterface(jsCallJavaObj, "jsCallJavaObj");
        webView.loadDataWithBaseURL(null, "<head><style>img{width:100% !important;height:auto}</style></head>" + content,
                "text/html", "utf-8", null);
    }

    /**
     * Defines `ResizeImages` through a `javascript:` URL and then invokes it with a second one, so
     * the order of the two `loadUrl` calls matters. Any image wider than
     * `document.body.clientWidth` is set to that width: a 1200px image in a 360px body becomes
     * 360px wide, while a 300px image is left untouched. The script only runs when JavaScript is
     * enabled on the view.
     */
    private static void setImageWidth(WebView webView) {
        // 处理图片加载显示
        String js = "javascript:" +
                "function ResizeImages() {" +
                "var myimg,oldwidth;" +
                "var maxwidth = document.body.clientWidth;" +
                "for(i=0;i <document.images.length;i++){" +
                "myimg = document.images[i];" +
                "if(myimg.width > maxwidth){" +
                "oldwidth = myimg.width;" +
                "myimg.width = maxwidth;" +
                "}" +
                "}" +
                "}";
        webView.loadUrl(js);
        webView.loadUrl("javascript:ResizeImages();");
    }

    private static void setWebImageClick(WebView webview) {
        String js = "javascript:" +
                "(function()" +
                "{" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++)" +
                "{" +
                "imgs[i].onclick=function()" +
                "{" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}" +
                "}" +
                "})()";
        webview.loadUrl(js);
    }

    /**
     * Changes only the text zoom percentage of an already configured view: 120 gives 120 percent
     * text. Content does not need to be reloaded.
     */
    public static void setWebTextSize(WebView webView, int textSize) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(textSize);
    }

    /**
     * Unlike the two-argument overload, this one does no entity unescaping, no `<p>` stripping and
     * does not enable JavaScript itself. It applies the caller's text zoom, narrow-column layout,
     * the full-width image CSS and script resizing after load.
     */
    public static void loadWebData(final WebView webview, String data, int textSize) {
        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(textSize);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setImageWidth(view);
            }
        });
        // A fixed server base URL is passed so that relative image and link paths in `data`
        // resolve against that server.
        webview.loadDataWithBaseURL("https://203.0.113.10:8081/",
                "<head><style>img{width:100% !important;height:auto}</style></head>" + data,
                "text/html", "utf-8", null);

    }
}
