// Stand-in of the outside SDK "Taobao AppLink" (com.taobao.applink.exception) for this build: the
// checked exception a jump may throw.
package com.taobao.applink.exception;

public class TBAppLinkException extends Exception {
    public TBAppLinkException(String message) {
        super(message);
    }
}
