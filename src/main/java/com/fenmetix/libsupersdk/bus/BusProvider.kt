/*
 * Delivers events synchronously by reflection. post runs every matching public method before it
 * returns, so the caller sees each handler's effects at once. A handler whose parameter is a
 * supertype, such as Any, receives every event that is an instance of it.
 */
package com.fenmetix.libsupersdk.bus

/**
 * 全局事件总线: post 在发送线程上调用每个已注册对象中参数类型可接收该事件的 @Subscribe 方法
 */
class BusProvider private constructor() {

    private val subscribers = mutableListOf<Any>()

    fun register(subscriber: Any) {
        // Registration is by identity, so registering the same object twice still delivers each
        // event to it once.
        if (subscribers.none { it === subscriber }) subscribers.add(subscriber)
    }

    fun post(event: Any) {
        // Iterating a copy means a subscriber registered during dispatch does not receive the
        // event being posted.
        for (subscriber in subscribers.toList()) {
            for (method in subscriber.javaClass.methods) {
                if (method.isAnnotationPresent(Subscribe::class.java) && method.parameterTypes.size == 1
                    && method.parameterTypes[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event)
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        // Rethrows the handler's own exception, which stops delivery to any
                        // remaining methods and subscribers.
                        throw e.targetException
                    }
                }
            }
        }
    }

    companion object {
        private val bus = BusProvider()

        @JvmStatic
        fun getInstance() = bus
    }
}
