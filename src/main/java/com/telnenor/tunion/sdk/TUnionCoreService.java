package com.telnenor.tunion.sdk;

/**
 * 定义淘宝sdk内部的基础服务
 */
public interface TUnionCoreService extends BaseService {
    // 暂无业务
}
