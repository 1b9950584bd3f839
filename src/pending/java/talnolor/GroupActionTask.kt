package talnolor

class GroupActionTask(
    val kind: Int,
    val target: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        // When kind is 0, target must be a GroupScreen; any other kind treats target as a String.
        when (kind) {
            0 -> {
                val viewModel = (target as GroupScreen).getGroupViewModel()
                // This throws when no group is selected; a selected id missing from groups does
                // nothing.
                val groupId = viewModel.selectedGroup.value?.groupId
                    ?: throw IllegalArgumentException("groupId is not specified!")
                viewModel.groupController.groups[groupId]?.execute()
                return Unit
            }

            else -> {
                return StringValues.of(target as String)
            }
        }
    }
}
