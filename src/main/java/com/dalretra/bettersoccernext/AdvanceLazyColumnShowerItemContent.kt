/*
 * Draws one lazy-list row by reading the item at the given index as an IVMMenu and showing its
 * Name and Ingredienti in a MatchCardCr with 2 dp vertical padding.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class AdvanceLazyColumnShowerItemContent(val items: List<Any>) {
	@Composable
	operator fun invoke(scope : LazyItemScope, index : Int) {

		// Every item must be an IVMMenu, or this cast throws ClassCastException.
		val menu = items[index] as IVMMenu
		MatchCardCr(menu.Name, menu.Ingredienti, Modifier.padding(vertical = 2.dp), index)
	}	
}
