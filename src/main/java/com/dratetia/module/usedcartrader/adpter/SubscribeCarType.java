package com.dratetia.module.usedcartrader.adpter;

/**
 * 条目类型标记，对应 SubscribeProvider
 */
public final class SubscribeCarType {
}
