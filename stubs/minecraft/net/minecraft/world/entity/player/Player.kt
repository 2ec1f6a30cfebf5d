// Stand-in for Minecraft: players.
package net.minecraft.world.entity.player

import cn.tallenia.spark_core.animation.IEntityAnimatable
import net.minecraft.world.entity.*
import net.minecraft.world.level.Level

/**
 * Open and concrete in this stub; vanilla's Player is abstract.
 */
open class Player(level: Level) : LivingEntity(EntityType.PLAYER, level), IEntityAnimatable<Player>
