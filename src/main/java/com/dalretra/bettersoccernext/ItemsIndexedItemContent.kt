/*
 * Draws one lazy-list row: the item at the given index passes its home and away team names, plus
 * that index, to MatchCard22.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ItemsIndexedItemContent(
    private val items: List<ItemsViewModelSerieA>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        MatchCard22(
            item.sHomeTeam,
            item.sAwayTeam,
            Modifier.padding(vertical = 1.dp),
            index
        )
    }
}
