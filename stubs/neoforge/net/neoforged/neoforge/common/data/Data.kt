// Stand-in for NeoForge: language, block tag and sound providers.
package net.neoforged.neoforge.common.data

import com.google.gson.JsonObject
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.Registries
import net.minecraft.data.*
import net.minecraft.data.tags.TagsProvider
import net.minecraft.world.level.block.Block
import java.util.concurrent.CompletableFuture

/**
 * The helper is an empty class here, while NeoForge's helper tracks and checks resources that
 * already exist.
 */
class ExistingFileHelper

private fun save(out: CachedOutput, pack: PackOutput, json: JsonObject, file: String): CompletableFuture<*> =
    if (json.isEmpty) CompletableFuture.completedFuture(null) else DataProvider.saveStable(out, json, pack.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve(file))

abstract class LanguageProvider(private val output: PackOutput, private val modid: String, private val locale: String) : DataProvider {
    private val data = sortedMapOf<String, String>()
    protected abstract fun addTranslations()
    fun add(key: String, value: String) = check(data.put(key, value) == null) { "Duplicate translation key $key" }
    override fun run(output: CachedOutput) = data.clear().let {
        addTranslations()
        save(output, this.output, JsonObject().apply { data.forEach(::addProperty) }, "$modid/lang/$locale.json")
    }
    override fun getName() = "Languages: $locale ($modid)"
}

abstract class BlockTagsProvider(output: PackOutput, lookup: CompletableFuture<HolderLookup.Provider>, modId: String, helper: ExistingFileHelper?) :
    TagsProvider<Block>(output, Registries.BLOCK, lookup, modId)

/**
 * Definitions stay raw JSON and are never checked here, while NeoForge validates each definition
 * and its sound files before saving.
 */
abstract class SoundDefinitionsProvider(private val output: PackOutput, private val modId: String, helper: ExistingFileHelper?) : DataProvider {
    private val sounds = JsonObject()
    abstract fun registerSounds()
    protected fun add(name: String, definition: JsonObject) = sounds.add(name, definition)
    override fun run(output: CachedOutput) = registerSounds().let { save(output, this.output, sounds, "$modId/sounds.json") }
    override fun getName() = "Sound Definitions ($modId)"
}
