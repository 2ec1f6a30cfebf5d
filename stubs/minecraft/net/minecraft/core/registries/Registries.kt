// Stand-in for Minecraft: registry keys, built-in registries.
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.core.particles.ParticleType
import net.minecraft.resources.*
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block

object Registries {
    val ITEM = ResourceKey.createRegistryKey<Item>(ResourceLocation.withDefaultNamespace("item"))
    val BLOCK = ResourceKey.createRegistryKey<Block>(ResourceLocation.withDefaultNamespace("block"))
    val ENTITY_TYPE = ResourceKey.createRegistryKey<EntityType<*>>(ResourceLocation.withDefaultNamespace("entity_type"))
    val PARTICLE_TYPE = ResourceKey.createRegistryKey<ParticleType<*>>(ResourceLocation.withDefaultNamespace("particle_type"))
}

/**
 * These start empty and fill only as Registry.register is called; Minecraft fills them during
 * bootstrap.
 */
object BuiltInRegistries {
    val ITEM = Registry(Registries.ITEM)
    val BLOCK = Registry(Registries.BLOCK)
    val ENTITY_TYPE = Registry(Registries.ENTITY_TYPE)
    val PARTICLE_TYPE = Registry(Registries.PARTICLE_TYPE)
}
