/*
 * Renders one row of a lazy list. It looks up the rank entry at the given index and draws it as a
 * RankCard with its user name and score, a 1 dp vertical padding, its index and the shared
 * navigation controller.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

class ItemRankContent(private val mItems: List<IVMRank>, private val mNavController: NavHostController) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val r = mItems[i]
        RankCard(r.sUserName, r.sScore, Modifier.padding(vertical = 1.dp, horizontal = 0.dp), i, mNavController)
    }
}
