// Stand-in for NeoForge: config files (TOML).
package net.neoforged.fml.config

import com.electronwill.nightconfig.toml.TomlFormat
import net.neoforged.neoforge.common.ModConfigSpec
import java.nio.file.*

class ModConfig(val spec: ModConfigSpec, val fileName: String) {
    // Only SERVER exists here; NeoForge also has COMMON, CLIENT and STARTUP.
    enum class Type { SERVER }
    fun load(dir: Path, log: (String) -> Unit): Path {
        val file = dir.resolve(fileName)
        val exists = Files.exists(file)
        val cfg = if (exists) Files.newBufferedReader(file).use(TomlFormat.instance().createParser()::parse) else TomlFormat.newConfig()
        if (spec.load(cfg) { log("[config] $file: $it") } || !exists) {
            Files.createDirectories(dir)
            Files.newBufferedWriter(file).use { TomlFormat.instance().createWriter().write(cfg, it) }
        }
        return file
    }
}
