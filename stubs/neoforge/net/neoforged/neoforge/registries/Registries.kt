// Stand-in for NeoForge: registration events and holders.
package net.neoforged.neoforge.registries

import com.mojang.serialization.Codec
import net.minecraft.core.Registry
import net.minecraft.resources.*
import net.neoforged.bus.api.Event
import net.neoforged.neoforge.attachment.AttachmentType
import java.util.function.Supplier

object NeoForgeRegistries {
    object Keys {
        val ATTACHMENT_TYPES = ResourceKey.createRegistryKey<AttachmentType<*>>(ResourceLocation("neoforge", "attachment_types"))
    }
    val ATTACHMENT_TYPES = Registry(Keys.ATTACHMENT_TYPES)
}

class RegisterEvent(val registryKey: ResourceKey<out Registry<*>>, val registry: Registry<*>) : Event() {
    @Suppress("UNCHECKED_CAST")
    fun <T> register(key: ResourceKey<out Registry<T>>, id: ResourceLocation, value: Supplier<T>) {
        if (key == registryKey) Registry.register(registry as Registry<T>, id, value.get())
    }
}

class DeferredHolder<R, T : R>(val key: ResourceKey<R>) : Supplier<T> {
    val id get() = key.location()
    @Suppress("UNCHECKED_CAST")
    override fun get() = (Registry.ALL[key.registry()]?.get(id) ?: error("Not registered: $id")) as T
    companion object {
        fun <R, T : R> create(registryKey: ResourceKey<out Registry<R>>, id: ResourceLocation) = DeferredHolder<R, T>(ResourceKey.create(registryKey, id))
    }
}

abstract class DataPackRegistryEvent : Event() {
    class NewRegistry : DataPackRegistryEvent() {
        val registries = mutableListOf<Pair<ResourceKey<out Registry<*>>, Codec<*>>>()
        fun <T> dataPackRegistry(key: ResourceKey<Registry<T>>, codec: Codec<T>) { registries += key to codec }
    }
}
