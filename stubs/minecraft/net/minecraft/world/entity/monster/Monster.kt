// Stand-in for Minecraft: zombies (no AI).
package net.minecraft.world.entity.monster

import net.minecraft.world.entity.*
import net.minecraft.world.level.Level

open class Zombie(type: EntityType<*>, level: Level) : LivingEntity(type, level)
class Husk(type: EntityType<*>, level: Level) : Zombie(type, level)
