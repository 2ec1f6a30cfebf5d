// Stand-in for NeoForge: tick events.
package net.neoforged.neoforge.event.tick

import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.neoforged.bus.api.*

abstract class EntityTickEvent(val entity: Entity) : Event() {
    class Pre(entity: Entity) : EntityTickEvent(entity), ICancellableEvent
    class Post(entity: Entity) : EntityTickEvent(entity)
}

abstract class LevelTickEvent(val level: Level) : Event() {
    class Post(level: Level) : LevelTickEvent(level)
}
