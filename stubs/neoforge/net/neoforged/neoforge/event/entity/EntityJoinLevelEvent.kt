// Stand-in for NeoForge: an entity joining a level (cancelling keeps it out).
package net.neoforged.neoforge.event.entity

import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.ICancellableEvent

class EntityJoinLevelEvent(val entity: Entity, val level: Level) : Event(), ICancellableEvent
