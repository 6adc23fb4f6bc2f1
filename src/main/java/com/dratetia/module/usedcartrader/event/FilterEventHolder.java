/*
 * Empty final class with no fields or methods, so instances carry no data.
 */
package com.dratetia.module.usedcartrader.event;

public final class FilterEventHolder {
}
