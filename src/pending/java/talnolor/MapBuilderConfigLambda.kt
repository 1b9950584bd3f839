package talnolor

object MapBuilderConfigLambda : (uu8.b) -> Unit {
    override fun invoke(it: uu8.b) {
        // Total length 1332 with entries at 0 and 666
        it.a = 1332
        // 666 is half of 1332. Only the entry at 0 gets b set.
        it.a(0, 0.0f).b = auc.b
        it.a(666, 290.0f)
    }
}
