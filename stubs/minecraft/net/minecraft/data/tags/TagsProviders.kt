// Stand-in for Minecraft: tag providers.
package net.minecraft.data.tags

import com.google.gson.*
import net.minecraft.core.*
import net.minecraft.core.registries.Registries
import net.minecraft.data.*
import net.minecraft.resources.ResourceKey
import net.minecraft.tags.TagKey
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.neoforged.neoforge.common.data.ExistingFileHelper
import java.util.concurrent.CompletableFuture

abstract class TagsProvider<T>(output: PackOutput, private val registryKey: ResourceKey<out Registry<T>>,
                               private val lookup: CompletableFuture<HolderLookup.Provider>, private val modId: String) : DataProvider {
    fun interface TagLookup<T> {
        fun contains(tag: TagKey<T>): Boolean
    }
    class TagAppender<T>(private val values: JsonArray, private val registry: Registry<T>) {
        fun add(vararg v: T) = apply { v.forEach { values.add("${registry.getKey(it)}") } }
    }
    private val paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/${registryKey.location().path}")
    private val tags = LinkedHashMap<TagKey<T>, JsonArray>()
    private val built by lazy { addTags(lookup.join()) }
    protected abstract fun addTags(provider: HolderLookup.Provider)
    @Suppress("UNCHECKED_CAST")
    protected fun tag(key: TagKey<T>) = TagAppender(tags.getOrPut(key) { JsonArray() }, Registry.ALL[registryKey.location()] as Registry<T>)
    fun contentsGetter() = CompletableFuture.completedFuture(TagLookup<T> { built; it in tags })
    override fun run(output: CachedOutput): CompletableFuture<*> = built.let {
        CompletableFuture.allOf(*tags.map { (k, v) -> DataProvider.saveStable(output, JsonObject().apply { add("values", v) }, paths.json(k.location())) }.toTypedArray())
    }
    override fun getName() = "Tags for ${registryKey.location()} ($modId)"
}

/**
 * The block tags and file helper are ignored; Minecraft's ItemTagsProvider uses the block tags to
 * copy block tags into item tags.
 */
abstract class ItemTagsProvider(output: PackOutput, lookup: CompletableFuture<HolderLookup.Provider>,
                                blockTags: CompletableFuture<TagLookup<Block>>, modId: String, helper: ExistingFileHelper?) :
    TagsProvider<Item>(output, Registries.ITEM, lookup, modId)
