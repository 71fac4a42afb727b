/*
 * Carries nullable, mutable home and away team names plus the asEsiti string.
 */
package com.dalretra.bettersoccernext

data class ItemsViewModelSerieA(
        var sHomeTeam: String?,
        var sAwayTeam: String?,
        var asEsiti: String?
)
