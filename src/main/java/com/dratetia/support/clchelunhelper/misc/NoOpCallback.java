package com.dratetia.support.clchelunhelper.misc;

import O000000o.O000OO0o;
import O000000o.O00000oO.O000000o.O000000o_2;
import O000000o.O00000oO.O00000Oo.O0000o00;

/**
 * Shared stateless callback used as the else branch of ifNotEmpty; invoking it has no effect.
 */
final class NoOpCallback extends O0000o00 implements O000000o_2 {
  public static final NoOpCallback INSTANCE = new NoOpCallback();

  NoOpCallback() {
    super(0);
  }

  @Override
  public Object O000000o() {
    doNothing();
    return O000OO0o.O000000o;
  }

  public final void doNothing() {
  }
}
