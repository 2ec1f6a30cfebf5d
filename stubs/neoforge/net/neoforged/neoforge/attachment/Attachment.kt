// Stand-in for NeoForge: data attachments.
package net.neoforged.neoforge.attachment

import com.mojang.serialization.Codec

interface IAttachmentHolder

abstract class AttachmentHolder : IAttachmentHolder {
    val attachments = LinkedHashMap<AttachmentType<*>, Any?>()
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(type: AttachmentType<T>) = attachments.getOrPut(type) { type.factory(this) } as T
    /**
     * setData here accepts and stores a null value, while NeoForge's holder rejects a null value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> setData(type: AttachmentType<T>, value: T) = attachments.put(type, value) as T?
    fun hasData(type: AttachmentType<*>) = type in attachments
}

class AttachmentType<T> private constructor(val factory: (IAttachmentHolder) -> T, val serializer: Codec<T>?) {
    class Builder<T>(private val factory: (IAttachmentHolder) -> T) {
        private var codec: Codec<T>? = null
        fun serialize(codec: Codec<T>) = apply { this.codec = codec }
        fun build() = AttachmentType(factory, codec)
    }
    companion object {
        fun <T> builder(factory: (IAttachmentHolder) -> T) = Builder(factory)
    }
}
