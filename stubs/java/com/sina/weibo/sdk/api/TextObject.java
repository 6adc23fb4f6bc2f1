// Stand-in of the outside SDK "Weibo share" (com.sina.weibo.sdk.api) for this build: the text part
// of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
