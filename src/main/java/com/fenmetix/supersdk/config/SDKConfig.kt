/*
 * Names the manifest meta-data keys for the Xiaomi app id, key and pay mode, plus the pay-mode
 * value that selects product-code payment.
 */
package com.fenmetix.supersdk.config

object SDKConfig {

     val APP_ID="XIAOMI_APP_ID"
     val APP_KEY="XIAOMI_APP_KEY"
     val PAY_TYPE="XIAOMI_PAY_TYPE"

    /**
     * 打包的时候根据<meta-data
     * android:name="XIAOMI_PAY_TYPE"
     * android:value="1" /> 进行区分
     * 1是传计费点模式
     *  其他是传金额模式
     */
     val PAY_TYPE_CODE="1"
}
