// Stand-in for NeoForge: game bus, common tags, config specs.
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
        private fun c(p: String) = TagKey.create(Registries.ITEM, ResourceLocation("c", p))
        val LEATHERS = c("leathers")
        val COBBLESTONES = c("cobblestones")
        val INGOTS_IRON = c("ingots/iron")
        val INGOTS_GOLD = c("ingots/gold")
        val INGOTS_NETHERITE = c("ingots/netherite")
        val GEMS_DIAMOND = c("gems/diamond")
    }
}

class ModConfigSpec private constructor(private val values: List<ConfigValue<*>>) {
    fun load(cfg: CommentedConfig, warn: (String) -> Unit) = values.map { it.load(cfg, warn) }.contains(true)
    class Builder {
        private val path = mutableListOf<String>()
        private val values = mutableListOf<ConfigValue<*>>()
        fun push(name: String) = apply { path += name }
        fun pop() = apply { path.removeAt(path.lastIndex) }
        // The key is ignored here, while NeoForge's builder applies it as the translation key of
        // the next value defined.
        fun translation(key: String) = this
        // newElement goes unused here, while NeoForge keeps it to create new entries for the list.
        fun <T> defineList(name: String, default: List<T>, newElement: Supplier<T>, validator: Predicate<Any>) =
            ConfigValue<List<T>>(path + name, default, validator).also { values += it }
        fun build() = ModConfigSpec(values.toList())
    }
    class ConfigValue<T>(val path: List<String>, val default: T, private val validator: Predicate<Any>) : Supplier<T> {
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
