/*
 * Declares a node whose modifier, config and info can be set, along with a shared bundle of
 * singleton function objects that forward to those setters. Each setter object calls the matching
 * method on the node it receives, except the probe setter, which drops its value. The bundle also
 * holds a factory that creates a UiNode and a record factory. Defaults points to the single
 * NodeSetters instance.
 */
package talnolor

public interface NodeUpdater {
    fun setModifier(modifier: androidx.compose.ui.d)
    fun setConfig(config: NodeConfig)
    fun setInfo(info: NodeInfo)

    companion object {
        // This is the same object as NodeSetters.instance, so all callers share the same setter
        // functions.
        val Defaults = NodeSetters.instance
    }

    /**
     * The fields hand out the nested classes' singletons, so they can be passed around as plain
     * function values.
     */
    class NodeSetters {
        val recordFactory = UiNode.DefaultFactory
        val newStateFactory: () -> UiNode = NewStateFactory.instance
        val modifierSetter: (NodeUpdater, androidx.compose.ui.d) -> Unit =
            ModifierSetter.instance
        val configSetter: (NodeUpdater, NodeConfig) -> Unit = ConfigSetter.instance
        val headerSetter: (NodeUpdater, NodeInfo) -> Unit = HeaderSetter.instance
        val probeSetter: (NodeUpdater, Int) -> Unit = ProbeSetter.instance

        class NewStateFactory : () -> UiNode {
            /**
             * Every call creates a fresh UiNode with argument 2, and nothing is reused.
             */
            override fun invoke() = UiNode(2)
            companion object {
                @JvmField
                val instance = NewStateFactory()
            }
        }

        class ModifierSetter : (NodeUpdater, androidx.compose.ui.d) -> Unit {
            override fun invoke(
                node: NodeUpdater,
                modifier: androidx.compose.ui.d,
            ): Unit = node.setModifier(modifier)

            companion object {
                @JvmField
                val instance = ModifierSetter()
            }
        }

        class ConfigSetter : (NodeUpdater, NodeConfig) -> Unit {
            override fun invoke(
                node: NodeUpdater,
                config: NodeConfig,
            ) {
                node.setConfig(config)
            }

            companion object {
                @JvmField
                val instance = ConfigSetter()
            }
        }

        class HeaderSetter : (NodeUpdater, NodeInfo) -> Unit {
            override fun invoke(
                node: NodeUpdater,
                info: NodeInfo,
            ) {
                node.setInfo(info)
            }

            companion object {
                @JvmField
                val instance = HeaderSetter()
            }
        }

        // Accepts the value and does nothing with it.
        class ProbeSetter : (NodeUpdater, Int) -> Unit {
            override fun invoke(
                node: NodeUpdater,
                probe: Int,
            ) {
            }

            companion object {
                @JvmField
                val instance = ProbeSetter()
            }
        }

        companion object {
            @JvmField
            val instance = NodeSetters()
        }
    }
}
