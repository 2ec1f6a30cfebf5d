// Stand-in for NeoForge: the game event bus, the common tags and config specs.
package net.neoforged.neoforge.common

import com.electronwill.nightconfig.core.CommentedConfig
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.neoforged.bus.api.*
import java.util.function.*

object NeoForge {
    init { System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory") }
    val EVENT_BUS: IEventBus = BusBuilder.builder().build()
}

object Tags {
    object Items {
        val LEATHERS = TagKey.create(Registries.ITEM, ResourceLocation("c", "leathers"))
        val COBBLESTONES = TagKey.create(Registries.ITEM, ResourceLocation("c", "cobblestones"))
        val INGOTS_IRON = TagKey.create(Registries.ITEM, ResourceLocation("c", "ingots/iron"))
        val INGOTS_GOLD = TagKey.create(Registries.ITEM, ResourceLocation("c", "ingots/gold"))
        val INGOTS_NETHERITE = TagKey.create(Registries.ITEM, ResourceLocation("c", "ingots/netherite"))
        val GEMS_DIAMOND = TagKey.create(Registries.ITEM, ResourceLocation("c", "gems/diamond"))
    }
}

class ModConfigSpec private constructor(private val values: List<ConfigValue<*>>) {
    /** Loads every value; what is missing or refused is put back corrected. True if [cfg] changed. */
    fun load(cfg: CommentedConfig, warn: (String) -> Unit) = values.map { it.load(cfg, warn) }.contains(true)

    class Builder {
        private val path = mutableListOf<String>()
        private val values = mutableListOf<ConfigValue<*>>()
        private var translation: String? = null

        fun push(name: String) = apply { path += name }
        fun pop() = apply { path.removeAt(path.lastIndex) }
        fun translation(key: String) = apply { translation = key }
        /** A list whose elements [validator] accepts; [newElement] is what an editor would add. */
        fun <T> defineList(name: String, default: List<T>, newElement: Supplier<T>, validator: Predicate<Any>) =
            ConfigValue<List<T>>(path + name, default, translation, validator).also { values += it; translation = null }
        fun build() = ModConfigSpec(values.toList())
    }

    /** A list value (the only kind defined here). */
    class ConfigValue<T>(val path: List<String>, val default: T, val translation: String?, private val validator: Predicate<Any>) : Supplier<T> {
        private var value: T? = null
        override fun get() = value ?: default

        @Suppress("UNCHECKED_CAST")
        internal fun load(cfg: CommentedConfig, warn: (String) -> Unit): Boolean {
            val raw = cfg.get<Any>(path) as? List<*> ?: return true.also { cfg.set<Any>(path, default); value = default }
            val (ok, bad) = raw.partition { it != null && validator.test(it) }
            bad.forEach { warn("${path.joinToString(".")}: dropped invalid entry \"$it\"") }
            value = ok as T
            return bad.isNotEmpty().also { if (it) cfg.set<Any>(path, ok) }
        }
    }
}
