// Stand-in for NeoForge: registration events, deferred holders, data-pack registries.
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

/** Posted on each mod bus once per registry; [register] adds only to that registry. */
class RegisterEvent(val registryKey: ResourceKey<out Registry<*>>, val registry: Registry<*>) : Event() {
    @Suppress("UNCHECKED_CAST")
    fun <T> register(key: ResourceKey<out Registry<T>>, id: ResourceLocation, value: Supplier<T>) {
        if (key == registryKey) Registry.register(registry as Registry<T>, id, value.get())
    }
}

/** Finds its value by id in its registry once registered. */
class DeferredHolder<R, T : R>(val key: ResourceKey<R>) : Supplier<T> {
    val id get() = key.location()
    @Suppress("UNCHECKED_CAST")
    override fun get() = (Registry.ALL[key.registry()]?.get(id) ?: error("Not registered: $id")) as T
    fun value() = get()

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
