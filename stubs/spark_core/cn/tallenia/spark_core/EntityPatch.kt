// Stand-in for the spark_core library: what every entity gains, kept in attachments.
package cn.tallenia.spark_core

import cn.tallenia.spark_core.registry.common.SparkAttachments
import cn.tallenia.spark_core.state_machine.presets.*
import net.minecraft.world.entity.Entity

interface EntityPatch<T : Entity> {
    val gameplayTags get() = (this as Entity).getData(SparkAttachments.GAMEPLAY_TAGS.get())
    val abilitySystemComponent get() = (this as Entity).getData(SparkAttachments.ABILITY_SYSTEM.get())
    val hurtData get() = (this as Entity).getData(SparkAttachments.HURT_DATA.get())
    fun getStateMachineHandler(key: StateMachineKey): StateMachineHandler? {
        val machines = (this as Entity).getData(SparkAttachments.STATE_MACHINES.get())
        return machines[key.id] ?: key.create(this)?.also { machines[key.id] = it }
    }
}
