package talnolor

import androidx.compose.runtime.Composable

class TextStyleScaler : g58 {
    override fun b(text: CharSequence) {}

    /**
     * Only a does work here; b and h are deliberately empty.
     */
    override fun a() {
        sv.a()
    }

    override fun h() {}

    companion object {
        /**
         * Returns a copy of [textStyle] in which two of its text unit values are divided by the
         * current density.
         */
        @JvmStatic
        @Composable
        fun applyScaledTextStyle(textStyle: dob): dob {
            // Density is read during composition, so both sizes follow the current density.
            val density = in1.h_2.current

            // Both values are divided by the same density; at density 2, 16 becomes 8. textStyle.b
            // is kept unchanged.
            return dob(
                yag.a(
                    textStyle.a,
                    0L,
                    ubg.h(4294967296L, tbg.c(textStyle.a.a_4.b) / density.R0()),
                    null,
                    null,
                    0L,
                    ubg.h(4294967296L, tbg.c(textStyle.a.b.c) / density.R0()),
                    null,
                    null,
                    16646141
                ),
                textStyle.b
            )
        }
    }
}
