/*
 * Gives every index a null content type; an out-of-range index still throws.
 */
package com.dalretra.bettersoccernext

class AdvanceLazyColumnShowerContentType(val items: List<Any>) : (Int) -> Any? {
	override fun invoke(index : Int): Any? {
		items[index]
		return null
	}
}
