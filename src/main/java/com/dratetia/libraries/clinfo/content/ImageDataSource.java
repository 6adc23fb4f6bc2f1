/*
 * Builds an article's HTML page from two downloaded files, each reused from the Downloader cache
 * when possible: a content file holding a JSON payload, and an HTML template. render starts the
 * chain loadContent → parseContent → loadTemplate → applyTemplate, and the chain ends with one
 * call to Listener: either the finished HTML or a no-HTML fallback. parseContent leaves the HTML
 * body in content and the image list in images for applyTemplate and getImages to use. release
 * nulls context, listener and article. Every download callback, and most steps, return early when
 * context is null, so downloads that finish after release do nothing.
 */
package com.dratetia.libraries.clinfo.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dratetia.libraries.clinfo.storage.GroupFilterPrefs;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.support.clad.util.ParseUtils;
import com.dratetia.support.utils.common.image.GifUtils;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.common.utils.CloseUtils;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.image.url.ThumbnailUrls;
import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.Downloader;
import com.dratetia.support.download.callback.DownloadCallback;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDataSource {

    private Context context;
    private Listener listener;
    private Topic article;
    /**
     * Set only when the payload has a cimgs array, so it stays null until then; each parse
     * replaces it with a new list.
     */
    private ArrayList<ImageModel> images;

    /**
     * HTML body written by parseContent and read by applyTemplate, which links highlights inside
     * it and then inserts it at the template's content placeholder.
     */
    private String content;

    public ImageDataSource(Context context, Topic article, Listener listener) {
        this.context = context;
        this.article = article;
        this.listener = listener;
    }

    public void render() {
        // Only an article with content_type 1, no content URL and a listener is reported at once
        // with empty HTML; every other case, including a null listener, goes down the download
        // path.
        if (TextUtils.isEmpty(article.content_url) && article.content_type == 1 && listener != null) {
            listener.onContentReadyWithTid("", article.tid);
        } else {
            // Drops any body left from an earlier render before the load chain sets a new one.
            content = "";
            loadContent();
        }
    }

    /**
     * May return null before a payload with cimgs is parsed; after release the same list is
     * emptied in place.
     */
    public ArrayList<ImageModel> getImages() {
        return images;
    }

    /**
     * The nulled context is what makes pending download callbacks and later steps stop early; the
     * images list is cleared rather than dropped, so a list already handed out by getImages
     * becomes empty too.
     */
    public void release() {
        listener = null;
        context = null;
        article = null;
        if (images != null) {
            images.clear();
        }
        content = null;
    }

    private void loadTemplate() {
        if (context == null) {
            return;
        }
        File file = Downloader.getInstance().getFile(article.template);
        // A cached template is reused only if the file exists and the uptime stored for this
        // template key is at least article.template_uptime; e.g. stored 100 and article 120 means
        // a new download.
        boolean needDownloadTemplate = true;
        if (file != null && file.exists() && file.isFile()) {
            long uptime = GroupFilterPrefs.getUptime(context, article.template);
            if (article.template_uptime <= uptime) {
                needDownloadTemplate = false;
            }
        }
        if (needDownloadTemplate) {
            Downloader.getInstance().download(article.template, new DownloadCallback() {
                @Override
                public void onCancel(DownloadInfo downloadInfo) {
                    // Cancel and failure both end the chain without a template: content_type 1
                    // gets empty HTML with the tid, other types get onContentReady.
                    if (context == null) {
                        return;
                    }
                    if (listener != null) {
                        if (article.content_type == 1) {
                            listener.onContentReadyWithTid("", article.tid);
                        } else {
                            listener.onContentReady(article.tid);
                        }
                    }
                }

                @Override
                public void onFailure(DownloadInfo downloadInfo, DownloadError e) {
                    if (context == null) {
                        return;
                    }
                    if (listener != null) {
                        if (article.content_type == 1) {
                            listener.onContentReadyWithTid("", article.tid);
                        } else {
                            listener.onContentReady(article.tid);
                        }
                    }
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo, File f) {
                    if (context == null) {
                        return;
                    }
                    // The uptime is stored before applying, so the next load with the same
                    // template_uptime reuses this file.
                    GroupFilterPrefs.saveUptime(context, article.template, article.template_uptime);
                    applyTemplate(f);
                }
            });
        } else {
            applyTemplate(file);
        }
    }

    private void applyTemplate(File file) {
        if (context == null) {
            return;
        }
        // readFile returns null on a read error, so an unreadable or empty template is reported
        // through onContentReady with no HTML.
        String template = readFile(file);
        if (TextUtils.isEmpty(template)) {
            if (listener != null) {
                listener.onContentReady(article.tid);
            }
            return;
        }

        Map<String, Object> json = article.json;
        // Every key in article.json, including the string fields copied there by parseContent,
        // replaces its placeholder in the template. The key "highlight" is handled differently:
        // its value is parsed as an array of name/link objects, and each name is linked inside the
        // body instead.
        for (String key : json.keySet()) {
            String var = wrapPlaceholder(key);
            Object value = json.get(key);
            if ("highlight".equals(key)) {
                // A malformed array or a non-object entry throws here and is swallowed, so the
                // remaining highlights are skipped but the other keys are still applied.
                try {
                    JSONArray highlights = new JSONArray(String.valueOf(value));
                    for (int i = 0; i < highlights.length(); i++) {
                        JSONObject highlight = highlights.optJSONObject(i);
                        String highlight_name = highlight.optString("name");
                        String highlight_link = highlight.optString("link");
                        if (!TextUtils.isEmpty(content)) {
                            // Only the first match of each name is linked; the quoting makes the
                            // name and the built link literal, so regex symbols or $ in them are
                            // not interpreted.
                            content = content.replaceFirst(Pattern.quote(highlight_name), Matcher.quoteReplacement(buildLink(highlight_name, highlight_link)));
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                String val = String.valueOf(value);
                template = template.replace(var, val);
            }
        }
        // The body goes in after the key loop, so any placeholder text inside the body is left as
        // it is.
        String placeholder = wrapPlaceholder("content");
        String html = template.replace(placeholder, content);
        if (listener != null) {
            listener.onContentReadyWithTid(html, article.tid);
        }
    }

    private void loadContent() {
        // Unlike the template, a cached content file is reused whenever it exists; no uptime is
        // checked.
        File file = Downloader.getInstance().getFile(article.content_url);
        boolean needDownload = true;
        if (file != null && file.exists() && file.isFile()) {
            needDownload = false;
        }
        if (needDownload) {
            Downloader.getInstance().download(article.content_url, new DownloadCallback() {
                @Override
                public void onCancel(DownloadInfo downloadInfo) {
                    if (context == null) {
                        return;
                    }
                    if (article.content_type == 1) {
                        listener.onContentReadyWithTid("", article.tid);
                    } else {
                        listener.onContentReady(article.tid);
                    }
                }

                @Override
                public void onFailure(DownloadInfo downloadInfo, DownloadError e) {
                    if (context == null) {
                        return;
                    }
                    if (article != null && article.content_type == 1) {
                        listener.onContentReadyWithTid("", article.tid);
                    } else {
                        listener.onContentReady(article.tid);
                    }
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo, File f) {
                    if (context == null) {
                        return;
                    }
                    parseContent(f);
                }
            });
        } else {
            parseContent(file);
        }
    }

    private void parseContent(File file) {
        if (context == null) {
            return;
        }
        String content = readFile(file);
        if (TextUtils.isEmpty(content)) {
            if (listener != null) {
                listener.onContentReady(article.tid);
            }
            return;
        }
        // strip the wrapper around the JSON payload
        String json = content.substring(8, content.length() - 2);
        try {
            JSONObject data = new JSONObject(json);
            String html = "";
            if (data.has("content")) {
                html = data.getString("content");
            }
            JSONArray cimgs = null;
            if (data.has("cimgs")) {
                cimgs = data.getJSONArray("cimgs");
            }
            if (cimgs != null) {
                images = new ArrayList<>();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Screen width in dp; e.g. 1080 px at density 3 gives 360, so itemWidth is 330.
                int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
                int itemWidth = screenWidth - 30;
                String url;
                for (int i = 0; i < cimgs.length(); i++) {
                    String key = cimgs.getJSONObject(i).getString("key");
                    String src = cimgs.getJSONObject(i).getString("src");
                    String width = cimgs.getJSONObject(i).getString("width");
                    String height = cimgs.getJSONObject(i).getString("height");
                    ImageModel imageModel = new ImageModel();
                    imageModel.url = src;
                    imageModel.width = width;
                    imageModel.height = height;
                    imageModel.webviewImgTagId = key;

                    // hw is the height/width ratio, and w is the image width divided by density.
                    // E.g. 600×300 at density 3: w=200, and 330 > 200+180 is false, so w becomes
                    // 330 and h=165. For a 90-wide image, w=30, and 330 > 210 keeps w=30, giving
                    // h=15.
                    float hw = ParseUtils.parseInt(height) * 1.0f / ParseUtils.parseInt(width);
                    int w = (int) (ParseUtils.parseInt(width) / displayMetrics.density);
                    // images that are not much narrower than the item are shown at item width
                    if (!(itemWidth > w + 60 * displayMetrics.density)) {
                        w = itemWidth;
                    }
                    int h = (int) (w * hw);
                    // GIFs keep their original src for both the tag and the thumb; other images
                    // use a thumbnail URL derived from the screen's pixel width.
                    if (GifUtils.isGif(src)) {
                        url = buildImageTag(i, key, src, w, h);
                        imageModel.thumb = src;
                    } else {
                        String thumb = ThumbnailUrls.withScreenWidthSuffix(context, displayMetrics.widthPixels, src);
                        Logger.d(thumb);
                        url = buildImageTag(i, key, thumb, w, h);
                        imageModel.thumb = thumb;
                    }
                    // The body holds a placeholder named after each image key. The tag's position
                    // i matches the model's index in images, which the showImg click handler
                    // receives.
                    String var = wrapPlaceholder(key);
                    html = html.replace(var, url);

                    images.add(imageModel);
                }
            }
            // The consumed fields are removed so that only the payload's remaining top-level
            // string values are copied into article.json for template substitution; non-string
            // values are ignored.
            if (data.has("content")) {
                data.remove("content");
            }
            if (data.has("cimgs")) {
                data.remove("cimgs");
            }
            if (data.has("imgs")) {
                data.remove("imgs");
            }
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = data.get(key);
                if (value instanceof String) {
                    article.json.put(key, value);
                }
            }

            // The body is stored before loadTemplate, because the template may arrive later
            // through a download callback.
            this.content = html;
            loadTemplate();
        } catch (Exception e) {
            Logger.e(e);
            if (listener != null) {
                listener.onContentReady(article.tid);
            }
        }
    }

    private String wrapPlaceholder(String key) {
        // E.g. key "title" becomes <!--{title}-->, the form used for template, image and content
        // placeholders.
        return String.format("<!--{%s}-->", key);
    }

    private String buildImageTag(int position, String imgKey, String imgUrl, int width, int height) {
        // The key and the URL are HTML-encoded for the attributes; width and height are the dp
        // values computed in parseContent.
        return String.format("<img id=\"%s\" class=\"cimg\" onclick=\"InformationBridge.showImg(%d)\" src=\"%s\" width=\"%d\" height=\"%d\" />", TextUtils.htmlEncode(imgKey), position, TextUtils.htmlEncode(imgUrl), width, height);
    }

    private String buildLink(String name, String link) {
        // Both the link and the visible name are HTML-encoded.
        return String.format("<a href=\"%s\" target=\"_self\">%s</a>", TextUtils.htmlEncode(link), TextUtils.htmlEncode(name));
    }

    /**
     * Reads the whole file in 1024-char chunks using FileReader's default charset. Any exception,
     * such as a missing file, is logged and yields null; the reader is closed in every case.
     */
    private String readFile(File file) {
        BufferedReader in = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            in = new BufferedReader(new FileReader(file));
            char[] buf = new char[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                stringBuilder.append(String.valueOf(buf, 0, len));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            CloseUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * onContentReadyWithTid delivers HTML, possibly empty; onContentReady signals that no HTML
     * could be built for the tid.
     */
    public interface Listener {
        void onContentReadyWithTid(String html, String tid);

        void onContentReady(String tid);
    }

}
