package event

/**
 * 事件
 */
class KeyValue<T>(val key: String, val value: T?)
