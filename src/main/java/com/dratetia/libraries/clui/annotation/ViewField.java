package com.dratetia.libraries.clui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of a holder with the id of the view it stands for;
 * {@link com.dratetia.libraries.clui.multitype.list.holder.BaseHolder} fills such fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewField {

    /** The id of the view, looked up under the holder's item view. */
    int value();
}
