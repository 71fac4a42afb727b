package com.dalretra.bettersoccernext

class ItemContentTypeLambda<T>(private val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, though the item goes unused.
        items[index]
        // every item shares the default (null) content type
        return null
    }
}
