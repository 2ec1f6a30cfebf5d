// Stand-in for the spark_core library: state graphs, their codec and DSL.
package cn.tallenia.spark_core.state_machine.graph

import cn.tallenia.spark_core.registry.common.*
import cn.tallenia.spark_core.state_machine.graph.conditions.*
import com.mojang.serialization.*
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.world.entity.Entity

interface StateCondition {
    fun check(controller: StateGraphController): Boolean
    fun getCodec(): MapCodec<out StateCondition>
    fun not(): StateCondition = NotCondition(this)
    fun and(other: StateCondition): StateCondition = AndCondition(this, other)
    companion object {
        val CODEC: Codec<StateCondition> = Codec.lazyInitialized { SparkRegistries.STATE_CONDITION.idCodec().dispatch("type", { it.getCodec() }, { it }) }
    }
}
abstract class StateGraphController(val graph: StateMachineGraph) {
    abstract val entity: Entity
}
class Transition(val event: String, val target: String, val condition: StateCondition) {
    companion object {
        val CODEC: Codec<Transition> = RecordCodecBuilder.create { it.group(Codec.STRING.fieldOf("event").forGetter(Transition::event),
            Codec.STRING.fieldOf("target").forGetter(Transition::target), StateCondition.CODEC.fieldOf("condition").forGetter(Transition::condition)
        ).apply(it, ::Transition) }
    }
}
class StateNode(val name: String, val initial: Boolean, val children: List<StateNode>, val transitions: List<Transition>) {
    companion object {
        val CODEC: Codec<StateNode> = RecordCodecBuilder.create { it.group(Codec.STRING.fieldOf("name").forGetter(StateNode::name),
            Codec.BOOL.optionalFieldOf("initial", false).forGetter(StateNode::initial),
            Codec.lazyInitialized { CODEC.listOf() }.optionalFieldOf("children", listOf()).forGetter(StateNode::children),
            Transition.CODEC.listOf().optionalFieldOf("transitions", listOf()).forGetter(StateNode::transitions)
        ).apply(it, ::StateNode) }
    }
}
class StateMachineGraph(val root: StateNode) {
    companion object {
        val CODEC: Codec<StateMachineGraph> = StateNode.CODEC.xmap(::StateMachineGraph, StateMachineGraph::root)
    }
}
class TransitionBuilder(val event: String) {
    var target = ""
    lateinit var condition: StateCondition
    fun go(target: String) = apply { this.target = target }
    fun ifCond(condition: StateCondition) = apply { this.condition = condition }
}
class StateNodeBuilder(val name: String, val initial: Boolean) {
    private val children = mutableListOf<StateNodeBuilder>()
    private val transitions = mutableListOf<TransitionBuilder>()
    fun node(name: String, initial: Boolean = false, block: StateNodeBuilder.() -> Unit = {}) {
        children += StateNodeBuilder(name, initial).apply(block)
    }
    fun initialNode(name: String, block: StateNodeBuilder.() -> Unit = {}) = node(name, true, block)
    fun on(event: String) = TransitionBuilder(event).also { transitions += it }
    fun build(): StateNode = StateNode(name, initial, children.map { it.build() }, transitions.map { Transition(it.event, it.target, it.condition) })
}
fun stateMachineGraph(block: StateNodeBuilder.() -> Unit) = StateMachineGraph(StateNodeBuilder("root", true).apply(block).build())
