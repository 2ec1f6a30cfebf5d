// Stand-in for the spark_core library: ability type data generation.
package cn.tallenia.spark_core.gas

import com.mojang.serialization.JsonOps
import net.minecraft.data.*
import net.minecraft.resources.ResourceLocation
import java.util.concurrent.CompletableFuture

abstract class AbilityTypeDataProvider(val output: PackOutput, private val name: String, val modId: String) : DataProvider {
    private val entries = linkedMapOf<ResourceLocation, Pair<AbilityType.Serializer, String>>()
    abstract fun buildAbilities()
    fun id(path: String): ResourceLocation = ResourceLocation.fromNamespaceAndPath(modId, path)
    fun add(id: ResourceLocation, serializer: AbilityType.Serializer, folder: String = "") {
        entries[id] = serializer to folder
    }
    override fun run(cache: CachedOutput): CompletableFuture<*> {
        entries.clear()
        buildAbilities()
        val root = output.getOutputFolder(PackOutput.Target.DATA_PACK)
        return CompletableFuture.allOf(*entries.map { (id, e) ->
            DataProvider.saveStable(cache, AbilityType.Serializer.CODEC.encodeStart(JsonOps.INSTANCE, e.first).getOrThrow(),
                root.resolve("${id.namespace}/spark_core/ability_type/${e.second}${id.path}.json"))
        }.toTypedArray())
    }
    override fun getName() = name
}
