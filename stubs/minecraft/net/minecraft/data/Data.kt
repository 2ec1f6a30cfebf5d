// Stand-in for Minecraft: data generator, providers, pack output.
package net.minecraft.data

import com.google.gson.*
import net.minecraft.resources.ResourceLocation
import java.nio.file.*
import java.util.concurrent.CompletableFuture

fun interface CachedOutput {
    fun writeIfNeeded(path: Path, data: ByteArray)
}

interface DataProvider {
    fun run(output: CachedOutput): CompletableFuture<*>
    fun getName(): String
    companion object {
        private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
        /**
         * Keys keep insertion order and no hash is computed; Minecraft's saveStable sorts keys and
         * passes a hash so unchanged files are skipped.
         */
        fun saveStable(output: CachedOutput, json: JsonElement, path: Path): CompletableFuture<*> =
            CompletableFuture.completedFuture(output.writeIfNeeded(path, (GSON.toJson(json) + "\n").toByteArray()))
    }
}

class PackOutput(private val root: Path) {
    enum class Target(val directory: String) { DATA_PACK("data"), RESOURCE_PACK("assets") }
    class PathProvider(private val root: Path, private val kind: String) {
        fun json(id: ResourceLocation): Path = root.resolve("${id.namespace}/$kind/${id.path}.json")
    }
    fun getOutputFolder(t: Target): Path = root.resolve(t.directory)
    fun createPathProvider(t: Target, kind: String) = PathProvider(getOutputFolder(t), kind)
}

class DataGenerator(outDir: Path) {
    val packOutput = PackOutput(outDir)
    private val providers = mutableListOf<DataProvider>()
    fun <T : DataProvider> addProvider(run: Boolean, provider: T) = provider.also { if (run) providers += it }
    fun run() = providers.forEach {
        it.run { p, d -> Files.createDirectories(p.parent); Files.write(p, d) }.join()
        println("[data] ${it.getName()}")
    }
}
