// Stand-in for the spark_core library: state graphs (nodes with children and ordered, conditional transitions) and their DSL.
package cn.tallenia.spark_core.state_machine.graph

import cn.tallenia.spark_core.registry.common.*
import cn.tallenia.spark_core.state_machine.graph.conditions.*
import com.google.gson.JsonNull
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

/** Traversal belongs to the subclass. */
abstract class StateGraphController(val graph: StateMachineGraph) {
    abstract val entity: Entity
}

class Transition(val event: String, val target: String, val condition: StateCondition?) {
    companion object {
        private val CONDITION: Codec<StateCondition?> = Codec.of(
            { c -> c?.let { StateCondition.CODEC.encodeStart(JsonOps.INSTANCE, it) } ?: DataResult.success(JsonNull.INSTANCE) },
            { j -> if (j.isJsonNull) DataResult.success(null) else StateCondition.CODEC.parse(JsonOps.INSTANCE, j).map { it } })
        val CODEC: Codec<Transition> = RecordCodecBuilder.create { it.group(
            Codec.STRING.fieldOf("event").forGetter(Transition::event),
            Codec.STRING.fieldOf("target").forGetter(Transition::target),
            CONDITION.optionalFieldOf("condition", null).forGetter(Transition::condition)
        ).apply(it, ::Transition) }
    }
}

class StateNode(val name: String, val initial: Boolean, val children: List<StateNode>, val transitions: List<Transition>) {
    fun find(name: String): StateNode? = if (this.name == name) this else children.firstNotNullOfOrNull { it.find(name) }

    companion object {
        val CODEC: Codec<StateNode> = RecordCodecBuilder.create { it.group(
            Codec.STRING.fieldOf("name").forGetter(StateNode::name),
            Codec.BOOL.optionalFieldOf("initial", false).forGetter(StateNode::initial),
            Codec.lazyInitialized { CODEC.listOf() }.optionalFieldOf("children", listOf()).forGetter(StateNode::children),
            Transition.CODEC.listOf().optionalFieldOf("transitions", listOf()).forGetter(StateNode::transitions)
        ).apply(it, ::StateNode) }
    }
}

/** [root] ("root") holds the DSL's top-level nodes. */
class StateMachineGraph(val root: StateNode) {
    fun find(name: String) = root.find(name)

    companion object {
        val CODEC: Codec<StateMachineGraph> = StateNode.CODEC.xmap(::StateMachineGraph, StateMachineGraph::root)
    }
}

class TransitionBuilder(val event: String) {
    var target = ""
    var condition: StateCondition? = null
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
