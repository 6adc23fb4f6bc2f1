package com.dratetia.module.usedcartrader.adpter;

/**
 * 条目类型标记，对应 DealerProvider
 */
public final class DealerType {
}
