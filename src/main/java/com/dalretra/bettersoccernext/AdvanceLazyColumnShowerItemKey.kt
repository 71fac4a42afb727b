/*
 * Adapts a key function of index and item into an index-only lookup.
 */
package com.dalretra.bettersoccernext

class AdvanceLazyColumnShowerItemKey(val key: (idx:Int,o: Any) -> Any?, val items: List<Any>) : (Int) -> Any? {
	override fun invoke(index : Int): Any? {
		return key.invoke(index, items[index])
	}
}
