/*
 * Gates a combo-graph state transition on fight spirit: it passes only when the controller is a
 * ComboGraphController whose player has at least amount, and it serializes as one integer field.
 */
package cn.tallenia.spirit_of_fight.combo_graph.conditions

import cn.tallenia.spark_core.state_machine.graph.StateCondition
import cn.tallenia.spark_core.state_machine.graph.StateGraphController
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraphController
import cn.tallenia.spirit_of_fight.spirit.getFightSpirit

import com.mojang.serialization.Codec
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder

class HasFightSpiritCondition(val amount: Int) : StateCondition {

    override fun check(controller: StateGraphController): Boolean {
        // Any other controller type fails. With amount 3, spirit 3 passes and spirit 2 fails.
        return controller is ComboGraphController && controller.player.getFightSpirit().value >= amount
    }

    override fun getCodec(): MapCodec<out StateCondition> = CODEC

    companion object {
        val CODEC: MapCodec<HasFightSpiritCondition> = RecordCodecBuilder.mapCodec { it.group(
            Codec.INT.fieldOf("amount").forGetter(HasFightSpiritCondition::amount)
        ).apply(it, ::HasFightSpiritCondition) }
    }

}
