/*
 * Subscribes five applier objects to the NeoForge game event bus, not the mod bus, so that their
 * annotated handler methods receive game events once register has run.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.entity.StateAnimApplier
import cn.tallenia.spirit_of_fight.entity.grab.GrabApplier
import cn.tallenia.spirit_of_fight.poise_system.EntityHitApplier
import cn.tallenia.spirit_of_fight.skill.SkillApplier
import cn.tallenia.spirit_of_fight.spirit.FightSpiritApplier
import net.neoforged.neoforge.common.NeoForge

object SOFCommonEventRegister {

    private fun add(any: Any) {
        NeoForge.EVENT_BUS.register(any)
    }

    @JvmStatic
    fun register() {
        add(FightSpiritApplier)
        add(StateAnimApplier)
        add(EntityHitApplier)

        add(GrabApplier)
        add(SkillApplier)
    }

}
