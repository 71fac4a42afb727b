package com.dalretra.bettersoccernext

// All items share the same (null) content type.
class LazyItemsContentType constructor(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw before returning null.
        items[index]
        return null
    }
}
