/*
 * Builds each row's key by passing the index and its item to key.
 */
package com.dalretra.bettersoccernext

class ItemsIndexedKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<ItemsViewModelSerieA>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
