package talnolor

class GroupActionTask(
    val t: Int,
    val o: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        // When t is 0, o must be a GroupScreen; any other t treats o as a String.
        when (t) {
            0 -> {
                val viewModel = (o as GroupScreen).getGroupViewModel()
                // This throws when no group is selected; a selected id missing from groups does
                // nothing.
                val groupId = viewModel.selectedGroup.value?.groupId
                    ?: throw IllegalArgumentException("groupId is not specified!")
                viewModel.groupController.groups[groupId]?.execute()
                return Unit
            }

            else -> {
                return StringValues.of(o as String)
            }
        }
    }
}
