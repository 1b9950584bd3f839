package talnolor

/** Base of the HCI result models, one for each [ServiceMethod]. */
abstract class ServiceResultContent
