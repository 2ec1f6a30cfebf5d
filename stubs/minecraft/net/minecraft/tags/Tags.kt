// Stand-in for Minecraft: tag keys, item tags.
package net.minecraft.tags

import net.minecraft.core.Registry
import net.minecraft.core.registries.Registries
import net.minecraft.resources.*

data class TagKey<T>(private val registry: ResourceKey<out Registry<T>>, private val loc: ResourceLocation) {
    fun location() = loc
    fun registry() = registry
    companion object {
        /**
         * Builds a new key on each call in this stub, where vanilla interns keys.
         */
        fun <T> create(registry: ResourceKey<out Registry<T>>, id: ResourceLocation) = TagKey(registry, id)
    }
}

object ItemTags {
    fun create(id: ResourceLocation) = TagKey.create(Registries.ITEM, id)
    val PLANKS = create(ResourceLocation.withDefaultNamespace("planks"))
}
