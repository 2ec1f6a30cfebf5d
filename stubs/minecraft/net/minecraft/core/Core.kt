// Stand-in for Minecraft: registries with tags, registry access.
package net.minecraft.core

import net.minecraft.resources.*
import net.minecraft.tags.TagKey
import java.util.IdentityHashMap

open class Registry<T>(private val key: ResourceKey<out Registry<T>>) {
    private val byId = LinkedHashMap<ResourceLocation, T>()
    private val ids = IdentityHashMap<T, ResourceLocation>()
    private var tags = mapOf<TagKey<T>, List<T>>()
    init { ALL[key.location()] = this }
    fun key() = key
    operator fun get(id: ResourceLocation?): T? = byId[id]
    fun getKey(value: T): ResourceLocation? = ids[value]
    fun keySet(): Set<ResourceLocation> = byId.keys
    fun size() = byId.size
    fun isIn(tag: TagKey<T>, value: T) = tags[tag]?.any { it === value } == true
    fun bindTags(map: Map<TagKey<T>, List<T>>) { tags = map }
    override fun toString() = "Registry[${key.location()}]"
    companion object {
        val ALL = LinkedHashMap<ResourceLocation, Registry<*>>()
        /**
         * Registries here never freeze, so registering works at any time; Minecraft rejects
         * registration into a frozen registry.
         */
        fun <V, T : V> register(registry: Registry<V>, id: ResourceLocation, value: T): T {
            check(registry.byId.putIfAbsent(id, value) == null) { "Duplicate $id in $registry" }
            registry.ids[value] = id
            return value
        }
        fun <V, T : V> register(registry: Registry<V>, id: String, value: T) = register(registry, ResourceLocation.parse(id), value)
    }
}

class MappedRegistry<T>(key: ResourceKey<out Registry<T>>) : Registry<T>(key)

class RegistryAccess(val dataPack: Map<ResourceLocation, Registry<*>>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> registryOrThrow(key: ResourceKey<out Registry<T>>) =
        (dataPack[key.location()] ?: Registry.ALL[key.location()] ?: error("No registry ${key.location()}")) as Registry<T>
}

interface HolderLookup {
    interface Provider
}
