/*
 * Builds a list item key by passing each index and its item to the key function.
 */
package com.dalretra.bettersoccernext

class ItemKeyLambda<T>(private val key: (Int, T) -> Any, private val items: List<T>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
