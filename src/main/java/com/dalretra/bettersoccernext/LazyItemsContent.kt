/*
 * Draws the lazy-list entry at a given index by casting it to ItemsViewModelSerieA and showing its
 * home and away teams in a MatchCardMe.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Renders one match card per Serie A item.
class LazyItemsContent constructor(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any entry of another type makes this cast throw ClassCastException.
        val item: ItemsViewModelSerieA = items[index] as ItemsViewModelSerieA
        MatchCardMe(
            HomeTeam = item.sHomeTeam,
            AwayTeam = item.sAwayTeam,
            modifier = Modifier.padding(
            horizontal = 0.dp, vertical = 1.dp
        ), i = index
        )
    }
}
