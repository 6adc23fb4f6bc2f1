/*
 * Shared Kotlin zero-argument function that does nothing and returns Unit. ifNotEmpty passes it as
 * the default empty-branch action.
 */
package com.dratetia.support.clchelunhelper.misc;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpCallback extends Lambda implements Function0 {
  public static final NoOpCallback INSTANCE = new NoOpCallback();

  NoOpCallback() {
    // Arity 0 tells the Kotlin runtime that this lambda takes no arguments.
    super(0);
  }

  @Override
  public Object invoke() {
    doNothing();
    return Unit.INSTANCE;
  }

  public final void doNothing() {
  }
}
