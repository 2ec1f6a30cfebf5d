// Stand-in for NeoForge: a loaded mod.
package net.neoforged.fml

import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.config.ModConfig
import net.neoforged.neoforge.common.ModConfigSpec
import java.util.Optional

/**
 * Concrete in this stub; NeoForge's ModContainer is abstract and built from mod info.
 */
class ModContainer(val modId: String, val eventBus: IEventBus) {
    val configs = mutableListOf<ModConfig>()
    private val extensions = HashMap<Class<*>, Any>()
    fun registerConfig(type: ModConfig.Type, spec: ModConfigSpec) { configs += ModConfig(spec, "$modId-${type.name.lowercase()}.toml") }
    fun <T : Any> registerExtensionPoint(point: Class<T>, extension: T) { extensions[point] = extension }
    fun <T : Any> getCustomExtension(point: Class<T>): Optional<T> = Optional.ofNullable(extensions[point]).map(point::cast)
}
