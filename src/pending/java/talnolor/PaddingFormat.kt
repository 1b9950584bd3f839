/*
 * Wraps an rt0<h43> format, which c() returns, and a StructureBuilder that appends to a qv<h43>.
 * Each of o, p, t and z wraps its y0c in a different type, then in v80, and passes it to w. e
 * stores a value in a new o98(0), and f casts back to o98, so any other intermediate throws
 * ClassCastException.
 */
package talnolor

class PaddingFormat(
    val actualFormat: rt0<h43>
) : n1() {

    class StructureBuilder(val actualBuilder: qv<h43>) : o1, h3 {
        override fun a(): qv<h43> = actualBuilder

        override fun o(padding: y0c) {
            w(v80(dva(padding)))
        }

        override fun p(padding: y0c) {
            w(v80(u63(padding)))
        }

        override fun t(padding: y0c) {
            w(v80(q63(padding)))
        }

        override fun z(padding: y0c) {
            w(v80(gbi(padding, false)))
        }

        override fun v(): o1 = StructureBuilder(qv())

        override fun w(structure: df5<in h43>) {
            actualBuilder.a(structure)
        }
    }

    override fun c(): rt0<h43> = actualFormat

    override fun d(): dn2<h43, *> = vg9.c

    override fun f(intermediate: dn2<h43, *>): sg9 = (intermediate as o98).c()

    override fun e(value: sg9): dn2<h43, *> = o98(0).also { it.b(value) }
}
