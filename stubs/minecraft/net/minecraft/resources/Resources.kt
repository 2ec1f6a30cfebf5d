// Stand-in for Minecraft: resource locations and keys.
package net.minecraft.resources

import com.mojang.serialization.*
import net.minecraft.core.Registry

data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"
    fun withPrefix(p: String) = ResourceLocation(namespace, p + path)
    companion object {
        // Minecraft rejects characters outside its allowed set, while this stub splits any string
        // at the first colon, so CODEC never fails.
        fun parse(s: String) = if (':' in s) ResourceLocation(s.substringBefore(':'), s.substringAfter(':')) else withDefaultNamespace(s)
        fun fromNamespaceAndPath(ns: String, path: String) = ResourceLocation(ns, path)
        fun withDefaultNamespace(path: String) = ResourceLocation("minecraft", path)
        val CODEC: Codec<ResourceLocation> = Codec.STRING.comapFlatMap({ DataResult.success(parse(it)) }, ResourceLocation::toString)
    }
}

data class ResourceKey<T>(private val registryName: ResourceLocation, private val loc: ResourceLocation) {
    fun location() = loc
    fun registry() = registryName
    companion object {
        fun <T> create(registry: ResourceKey<out Registry<T>>, id: ResourceLocation) = ResourceKey<T>(registry.loc, id)
        fun <T> createRegistryKey(id: ResourceLocation) = ResourceKey<Registry<T>>(ResourceLocation("minecraft", "root"), id)
    }
}
