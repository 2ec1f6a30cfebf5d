// Stand-in for Minecraft: text components.
package net.minecraft.network.chat

class Component private constructor(private val text: String) {
    override fun toString() = text
    companion object {
        /**
         * Keeps only the key; no translation or arguments.
         */
        fun translatable(key: String) = Component(key)
        fun literal(text: String) = Component(text)
    }
}
