/*
 * Subclass of StatefulDrawableSpan that adds no fields or behavior.
 */
package com.dratetia.libraries.clui.text.span;

public class PlainStatefulDrawableSpan
        extends StatefulDrawableSpan {
}
