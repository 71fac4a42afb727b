package com.dalretra.bettersoccernext

// Supplies the stable key for each item of the lazy list.
class LazyItemsKey constructor(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws; the key function receives that index's item.
        return key.invoke(index, items[index])
    }
}
