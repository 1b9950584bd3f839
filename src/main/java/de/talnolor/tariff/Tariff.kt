package de.talnolor.tariff

/** The tariff that tariff details show: a connection's tariff list. */
typealias Tariff = TariffList
