// Replacement for the WebView cache library, which no registry here serves: answers a WebView's requests
// from the app's assets, or through OkHttp with its disk cache.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptor {
    private final Context context;
    private final String assetsDir;
    private final boolean assetsSuffixMod;
    private final OkHttpClient client;
    private final List<String> assetFiles = new ArrayList<>();

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        assetsDir = builder.assetsDir;
        assetsSuffixMod = builder.assetsSuffixMod;
        client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    void initAssetsData() {
        assetFiles.clear();
        try {
            listAssets("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Gathers the paths, under the assets folder, of the files that it holds.
    private void listAssets(String path) throws IOException {
        String[] names = context.getAssets().list(path.isEmpty() ? assetsDir : assetsDir + "/" + path);
        if (names.length == 0 && !path.isEmpty()) {
            assetFiles.add(path);
        }
        for (String name : names) {
            listAssets(path.isEmpty() ? name : path + "/" + name);
        }
    }

    WebResourceResponse interceptRequest(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        for (String file : assetFiles) {
            if (assetsSuffixMod ? path.endsWith("/" + file) : path.equals("/" + file)) {
                try {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file);
                    return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension),
                            null, context.getAssets().open(assetsDir + "/" + file));
                } catch (IOException e) {
                    return null;
                }
            }
        }
        // Here every http or https URL that the assets lack goes to the network and the cache; the
        // library itself caches only URLs whose file extension its extension settings allow.
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? null : type.charset().name(),
                    response.body().byteStream());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize;
        private long connectTimeoutSecond;
        private long readTimeoutSecond;
        private String assetsDir;
        private boolean assetsSuffixMod;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean assetsSuffixMod) {
            this.assetsSuffixMod = assetsSuffixMod;
            return this;
        }
    }
}
