/*
 * Composable handing fn1.a a value derived from valueState's current value and a payload-content
 * wrapper.
 */
package talnolor

import androidx.compose.runtime.Composable

class ValueContentLambda(
    val valueState: h5f<m91>,
    val payload: c1c,
    val content: ye1
) {
    @Composable
    fun Content() {
        fn1.a(
            bh2.a_4.b(m91.d(valueState.value.a)),
            co0(payload, content)
        )
    }
}
