package talnolor

/**
 * Coroutine body run when the focus state of [node] changes.
 */
internal fun focusStateChangeBlock(node: jb5): suspend jp2.() -> Unit = {
    wj0.a(node, null)
}
