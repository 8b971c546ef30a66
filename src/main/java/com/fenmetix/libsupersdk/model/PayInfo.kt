/*
 * Copies order and role fields out of a reply. A null reply gives isOk false, and any absent field
 * becomes an empty string, never null.
 */
package com.fenmetix.libsupersdk.model

/**
 * 下单应答中的订单与角色信息
 */
class PayInfo(data: AResData?) {
    val isOk = data?.isOk() == true
    val orderId = data?.get("orderId") ?: ""
    val orderAmount = data?.get("orderAmount") ?: ""
    val productId = data?.get("productId") ?: ""
    val productCount = data?.get("productCount") ?: ""
    val roleId = data?.get("roleId") ?: ""
    val roleName = data?.get("roleName") ?: ""
    val roleGrade = data?.get("roleGrade") ?: ""
    val roleBalance = data?.get("roleBalance") ?: ""
    val serverId = data?.get("serverId") ?: ""
}
