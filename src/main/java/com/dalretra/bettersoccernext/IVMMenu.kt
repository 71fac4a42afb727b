/*
 * Read-only menu entry that keeps name, price and ingredients as text, with a nullable quantity.
 */
package com.dalretra.bettersoccernext

data class IVMMenu(
    val Name : String?,
    val Price : String?,
    val Ingredienti : String?,
    val Qty : Int?
)
