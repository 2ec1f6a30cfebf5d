// Stand-in for Minecraft: damage sources.
package net.minecraft.world.damagesource

import net.minecraft.world.entity.*
import net.minecraft.world.entity.player.Player

/**
 * Holds only the entity; Minecraft's DamageSource also carries a damage type.
 */
class DamageSource(val entity: Entity?)

object DamageSources {
    fun playerAttack(p: Player) = DamageSource(p)
    fun mobAttack(e: LivingEntity) = DamageSource(e)
    fun arrow(owner: Entity?) = DamageSource(owner)
}
