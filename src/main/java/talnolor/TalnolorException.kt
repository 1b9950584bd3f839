/*
 * Unchecked exception that carries only a message; both constructors pass it to RuntimeException.
 */
package talnolor

class TalnolorException : RuntimeException {
    constructor(message: String) : super(message)

    constructor(message: String?, flags: Int) : super(message)
}
