/*
 * Serializable banner: title, url, firstword, bordercolor and fontcolor, all Strings.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

public class TipBanner implements Serializable {
    public String title;
    public String url;
    public String firstword;
    public String bordercolor;
    public String fontcolor;
}
