/*
 * Checks the status of a list of order IDs, reporting through a ServiceCallback.
 */
package com.quaviro.sdk.interf;

import java.util.List;

public interface ICoreService {
    /**
     * 查询订单状态
     */
    void checkOrderStatus(List<String> orderIds, ServiceCallback<List<String>> callback);
}
