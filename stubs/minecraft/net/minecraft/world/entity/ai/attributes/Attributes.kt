// Stand-in for Minecraft: attributes.
package net.minecraft.world.entity.ai.attributes

/**
 * No min or max clamp, unlike Minecraft's ranged attributes.
 */
class Attribute(val defaultValue: Double)

object Attributes {
    val ATTACK_DAMAGE = Attribute(2.0)
    val MAX_HEALTH = Attribute(20.0)
    val MOVEMENT_SPEED = Attribute(0.7)
}
