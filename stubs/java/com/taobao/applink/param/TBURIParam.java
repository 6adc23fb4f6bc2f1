// Stand-in of the outside SDK "Taobao AppLink" (com.taobao.applink.param) for this build: the url
// to open in the Taobao client and the url to come back to.
package com.taobao.applink.param;

public class TBURIParam {
    private final String uri;
    private String backUrl;

    public TBURIParam(String uri) {
        this.uri = uri;
    }

    public String getUri() { return uri; }
    public String getBackUrl() { return backUrl; }

    public TBURIParam setBackUrl(String backUrl) {
        this.backUrl = backUrl;
        return this;
    }
}
