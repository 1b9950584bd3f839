package talnolor

internal class BindStringsStatement(
    private val sql: String,
    private val args: ArrayList<String>
) : (DatabaseConnection) -> Unit {
    override fun invoke(connection: DatabaseConnection) {
        val stmt = connection.prepareStatement(sql)
        try {
            // Statement bind indices start at 1, not 0.
            var index = 1
            for (arg in args) {
                stmt.bindString(index++, arg)
            }
            stmt.execute()
        } finally {
            stmt.close()
        }
    }
}
