package de.talnolor.utils

/** The name of the nxt drawable for an icon name, e.g. "prod_bus" -> "nxt_prod_bus". */
fun getNxtRessourceName(iconName: String) = "nxt_$iconName"
