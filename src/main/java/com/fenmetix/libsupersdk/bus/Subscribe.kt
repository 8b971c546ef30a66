package com.fenmetix.libsupersdk.bus

/**
 * 标记事件处理方法: 方法只有一个参数, 其类型决定接收哪些事件
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe
