package cn.tallenia.spirit_of_fight.combo_graph

import cn.tallenia.spark_core.state_machine.graph.StateGraphController
import cn.tallenia.spark_core.state_machine.graph.StateNode
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player

/**
 * Walks one combo graph for one player. A node named by an ability type id (it holds a ':') plays that
 * ability while it is current.
 */
class ComboGraphController(val player: Player, comboGraph: ComboGraph) : StateGraphController(comboGraph.graph) {

    override val entity: Entity get() = player

    var currentNode: StateNode = enter(graph.root)
        private set

    private fun find(node: StateNode, name: String): StateNode? =
        if (node.name == name) node else node.children.firstNotNullOfOrNull { find(it, name) }

    // A composite node hands over to its initial child, down to a leaf.
    private fun enter(node: StateNode): StateNode = node.children.firstOrNull { it.initial }?.let(::enter) ?: node

    private fun abilityId(node: StateNode) = if (node.name.contains(':')) ResourceLocation.parse(node.name) else null

    /**
     * Takes the first transition of the current node, in declaration order, for this event whose
     * condition holds.
     */
    fun handle(event: String) {
        val transition = currentNode.transitions.firstOrNull { it.event == event && it.condition.check(this) } ?: return
        val next = enter(find(graph.root, transition.target) ?: return)
        abilityId(currentNode)?.let { player.abilitySystemComponent.endAbility(it) }
        currentNode = next
        abilityId(next)?.let { player.abilitySystemComponent.tryActivateAbility(it) }
    }

    fun isPlayingSkill() = abilityId(currentNode)?.let { player.abilitySystemComponent.isActive(it) } ?: false

    override fun toString() = currentNode.name

}
