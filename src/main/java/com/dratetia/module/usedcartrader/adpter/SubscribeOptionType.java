package com.dratetia.module.usedcartrader.adpter;

/**
 * 条目类型标记，对应 SubscribeViewProvider
 */
public final class SubscribeOptionType {
}
