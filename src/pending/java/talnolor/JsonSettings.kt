/*
 * Sets c to true and b to false on the builder, and replaces l with yje.a of
 * JsonModuleDefaults.module and the old l.
 */
package talnolor

internal class JsonSettings : (po8) -> Unit {
    // kotlin.jvm.functions.Function1
    override fun invoke(builder: po8) {
        builder.c = true
        builder.b = false
        builder.l = yje.a(
            JsonModuleDefaults.module,
            builder.l
        )
    }
}
