// Stand-in for the spark_core library: what every entity gains (state kept in attachments).
package cn.tallenia.spark_core

import cn.tallenia.spark_core.entity.attack.HurtData
import cn.tallenia.spark_core.gas.*
import cn.tallenia.spark_core.registry.common.SparkAttachments
import cn.tallenia.spark_core.state_machine.*
import net.minecraft.world.entity.Entity

interface EntityPatch<T : Entity> {
    val gameplayTags: GameplayTagContainer get() = (this as Entity).getData(SparkAttachments.GAMEPLAY_TAGS.get())
    val abilitySystemComponent: AbilitySystemComponent get() = (this as Entity).getData(SparkAttachments.ABILITY_SYSTEM.get())
    val hurtData: HurtData get() = (this as Entity).getData(SparkAttachments.HURT_DATA.get())

    /** The machine of [key] for this entity, made on first call; null if the key does not apply (e.g. not a player). */
    fun getStateMachineHandler(key: StateMachineKey): StateMachineHandler? {
        val machines = (this as Entity).getData(SparkAttachments.STATE_MACHINES.get())
        return machines[key.id] ?: key.create(this)?.also { machines[key.id] = it }
    }
}
