// Stand-in of the outside SDK "Weibo share" (com.sina.weibo.sdk.api) for this build: a message of
// text and an optional picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
