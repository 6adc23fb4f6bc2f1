package com.dratetia.libraries.clui.multitype.list;

/** A view shown in a list's footer row that tells whether more rows are being or can be loaded. */
public interface FootView {

    void showLoading();

    void showNoMore();

    void showMessage(String message, boolean clickable);
}
