// Stand-in for NeoForge: living entity events.
package net.neoforged.neoforge.event.entity.living

import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.LivingEntity
import net.neoforged.bus.api.*

abstract class LivingEvent(open val entity: LivingEntity) : Event() {
    class LivingJumpEvent(entity: LivingEntity) : LivingEvent(entity)
}

class LivingIncomingDamageEvent(entity: LivingEntity, val source: DamageSource, var amount: Float) : LivingEvent(entity), ICancellableEvent
