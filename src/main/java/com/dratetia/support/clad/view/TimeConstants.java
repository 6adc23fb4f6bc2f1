/*
 * Shared 60-second timeout expressed in milliseconds, that is 60000.
 */
package com.dratetia.support.clad.view;

import java.util.concurrent.TimeUnit;

public interface TimeConstants {

  long timeoutMillis = TimeUnit.SECONDS.toMillis(60);
}
