package com.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 往 WebView 里加载网址或 HTML 片段。
 * 图片点击: 页面里的脚本调用 JS 接口 "webImage" 的 onImageClick(src), 再转到主线程回调。
 */
public class WebLoader {

    private static final String JS_NAME = "webImage";

    private final OnWebImageClickListener imageClickListener;

    private WebLoader(OnWebImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * 页面里的图片被点击(JS 线程调用)
     */
    @JavascriptInterface
    public void onImageClick(final String imageUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageClickListener.onWebImageClick(imageUrl);
            }
        });
    }

    public interface OnWebImageClickListener {

        void onWebImageClick(String imageUrl);
    }

    public static class Builder {

        private final WebView webView;
        private String url;
        private String data;
        private boolean imageFit;
        private int textZoom;
        private OnWebImageClickListener imageClickListener;

        public Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * HTML 片段, 用 loadDataWithBaseURL 加载
         */
        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * 图片宽度不超过页面宽度
         */
        public Builder imageFit(boolean imageFit) {
            this.imageFit = imageFit;
            return this;
        }

        /**
         * 文字缩放百分比
         */
        public Builder textZoom(int textZoom) {
            this.textZoom = textZoom;
            return this;
        }

        public Builder imageClickListener(OnWebImageClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
            return this;
        }

        public WebLoader build() {
            WebLoader loader = new WebLoader(imageClickListener);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            if (textZoom > 0) {
                settings.setTextZoom(textZoom);
            }
            if (imageClickListener != null) {
                webView.addJavascriptInterface(loader, JS_NAME);
            }
            if (url != null) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, html(), "text/html", "utf-8", null);
            }
            return loader;
        }

        /**
         * 样式和脚本直接写进页面, 这样不占用 WebView 的 WebViewClient(页面自己会设置)
         */
        private String html() {
            StringBuilder html = new StringBuilder();
            if (imageFit) {
                html.append("<style>img{max-width:100%;height:auto;}</style>");
            }
            html.append(data == null ? "" : data);
            if (imageClickListener != null) {
                html.append("<script>document.addEventListener('click',function(e){")
                        .append("if(e.target.tagName=='IMG'){window.").append(JS_NAME)
                        .append(".onImageClick(e.target.src);}});</script>");
            }
            return html.toString();
        }
    }
}
