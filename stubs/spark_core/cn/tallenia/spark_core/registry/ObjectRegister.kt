// Stand-in for the spark_core library: a mod's object register.
package cn.tallenia.spark_core.registry

import com.mojang.serialization.Codec
import net.minecraft.core.Registry
import net.minecraft.core.registries.Registries
import net.minecraft.resources.*
import net.minecraft.world.item.Item
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.attachment.AttachmentType
import net.neoforged.neoforge.registries.*

class ObjectRegister(val modId: String) {
    private val entries = mutableListOf<(RegisterEvent) -> Unit>()
    class AttachmentBuilder<T> {
        var id = ""
        lateinit var factory: (Any) -> T
        var serializer: Codec<T>? = null
    }
    fun <T> attachment(block: AttachmentBuilder<T>.() -> Unit): DeferredHolder<AttachmentType<*>, AttachmentType<T>> = AttachmentBuilder<T>().apply(block).let { b ->
        add(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, b.id) { AttachmentType.builder(b.factory).apply { b.serializer?.let(::serialize) }.build() }
    }
    fun <T : Item> item(id: String, factory: () -> T): DeferredHolder<Item, T> = add(Registries.ITEM, id, factory)
    fun <R, T : R> add(key: ResourceKey<out Registry<R>>, id: String, factory: () -> T): DeferredHolder<R, T> {
        val rl = ResourceLocation.fromNamespaceAndPath(modId, id)
        entries += { it.register(key, rl) { factory() } }
        return DeferredHolder.create(key, rl)
    }
    fun register(bus: IEventBus) = bus.addListener(RegisterEvent::class.java) { e -> entries.forEach { it(e) } }
}
