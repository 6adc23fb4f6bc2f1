package com.dratetia.support.cloperationview;

/**
 * Opens what an operation image links to; the app supplies one to the operation views and
 * dialogs. The arguments are the context, the link and the event key of the operation.
 */
public interface ClickHandler extends OperationProvider {
}
