// Stand-in for Minecraft: arrows.
package net.minecraft.world.entity.projectile

import net.minecraft.world.entity.*
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import kotlin.math.ceil

open class AbstractArrow(type: EntityType<*>, level: Level) : Entity(type, level) {
    var owner: Entity? = null
    override val gravity get() = 0.05
    override fun tick() {
        super.tick()
        if (!simulates() || deltaMovement == Vec3.ZERO) return
        val speed = deltaMovement.length()
        move()
        // Finds targets by box overlap, not Minecraft's ray cast along the motion; no hit is
        // critical.
        level().getEntitiesOfClass(LivingEntity::class.java, boundingBox.inflate(0.3)) { it != owner && it.isAlive }.firstOrNull()?.let {
            it.hurt(damageSources().arrow(owner), ceil(speed * 2).toFloat())
            return discard()
        }
        deltaMovement = if (onGround()) Vec3.ZERO else deltaMovement.scale(0.99).add(0.0, -gravity, 0.0)
    }
}

class Arrow(type: EntityType<*>, level: Level) : AbstractArrow(type, level)
