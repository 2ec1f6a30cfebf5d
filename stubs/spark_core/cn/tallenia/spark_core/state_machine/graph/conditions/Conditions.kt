// Stand-in for the spark_core library: built-in graph conditions.
package cn.tallenia.spark_core.state_machine.graph.conditions

import cn.tallenia.spark_core.gas.*
import cn.tallenia.spark_core.state_machine.graph.*
import com.mojang.serialization.*
import com.mojang.serialization.codecs.RecordCodecBuilder

class HasTagCondition(val tag: GameplayTag) : StateCondition {
    override fun check(controller: StateGraphController) = controller.entity.gameplayTags.has(tag)
    override fun getCodec() = CODEC
    companion object {
        val CODEC: MapCodec<HasTagCondition> = Codec.STRING.fieldOf("tag").xmap({ HasTagCondition(it.toGameplayTag()) }, { it.tag.name })
    }
}
class NotCondition(val condition: StateCondition) : StateCondition {
    override fun check(controller: StateGraphController) = !condition.check(controller)
    override fun getCodec() = CODEC
    companion object {
        val CODEC: MapCodec<NotCondition> = StateCondition.CODEC.fieldOf("condition").xmap(::NotCondition, NotCondition::condition)
    }
}
class AndCondition(val left: StateCondition, val right: StateCondition) : StateCondition {
    override fun check(controller: StateGraphController) = left.check(controller) && right.check(controller)
    override fun getCodec() = CODEC
    companion object {
        val CODEC: MapCodec<AndCondition> = RecordCodecBuilder.mapCodec { it.group(StateCondition.CODEC.fieldOf("left").forGetter(AndCondition::left),
            StateCondition.CODEC.fieldOf("right").forGetter(AndCondition::right)).apply(it, ::AndCondition) }
    }
}
