package com.dalretra.bettersoccernext

/**
 * The values the screens share: the server address, the league shown, the current round, the
 * user's picks and the last replies read from the server.
 */
class GlobalData {
    companion object {
        // The address of the app's server; tests and the start script point it at their own.
        var sProjectUrl: String = "http://localhost:8080/"
        var sLeague: String = "SerieA"
        var counter: Int = 0

        var sUserName: String? = ""
        var sPassword: String? = ""
        var sID: String? = "nullo"
        var sMail: String? = ""

        // The picks, one code a match (0, 1, X, 2, 1X, X2, 12, 1X2), and the rounds they belong to.
        var sEsiti: String = "nullo"
        var asEsiti: Array<String> = Array(21) { "0" }
        var as2Esiti: String? = null
        var sGiornata: String = ""
        var sGiornataMem: String = ""
        var sGiornataBet: String = "nullo"
        var sGiornataGiocata: String = "0"
        var sGiornataGiocataHim: String = "0"
        var sGiornataGiocataMy: String = "0"
        var sEsitiBrazil: String = "nullo"
        var asEsitiBrazil: Array<String> = Array(21) { "0" }
        var sGiornataBrazil: String = ""
        var sGiornataBrazilBet: String = "nullo"
        var asBet: Array<String> = Array(40) { "0" }
        var asHimBet: Array<String> = Array(40) { "0" }
        var asMyBet: Array<String> = Array(40) { "0" }
        var sSpyUserName: String? = null
        var sSerieAOpen: String = "0"

        // Raw replies of the server, null until read.
        var sMatchesJS: String? = null
        var sOpenJS: String? = null
        var sBetJS: String? = null
        var sHimBetJS: String? = null
        var sMyBetJS: String? = null
        var sRankJS: String? = null
        var sMenuJS: String? = null
        var sHomeTeam: String? = null
        var sAwayTeam: String? = null
        var sRankUserName: String? = null
        var sScore: String? = null
        var sPizzeria: String = ""
        var iPizze: Int? = 0

        var data: MutableList<ItemsViewModelSerieA> = mutableListOf()
        var dataGoal: MutableList<IVMGoal> = mutableListOf()
        var dataGoalTime: MutableList<IVMGoalTime> = mutableListOf()
        var dataMenu: MutableList<IVMMenu> = mutableListOf()
        var dataRank: MutableList<IVMRank> = mutableListOf()
        var dataMessage: MutableList<IVMMessage> = mutableListOf()
    }
}
