package com.dalretra.bettersoccernext

class ItemsIndexedContentTypeLambda(
    private val items: List<ItemsViewModelSerieA>
) : Function1<Int, Any?> {
    // Every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items, even though the item is unused.
        items[index]
        return null
    }
}
