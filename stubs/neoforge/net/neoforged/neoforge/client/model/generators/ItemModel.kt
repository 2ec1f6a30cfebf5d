// Stand-in for NeoForge: item model provider.
package net.neoforged.neoforge.client.model.generators

import com.google.gson.JsonObject
import net.minecraft.data.*
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.common.data.ExistingFileHelper
import java.util.concurrent.CompletableFuture

class ItemModelBuilder {
    val json = JsonObject()
    fun texture(key: String, texture: ResourceLocation) = apply {
        if (!json.has("textures")) json.add("textures", JsonObject())
        json.getAsJsonObject("textures").addProperty(key, "$texture")
    }
}

abstract class ItemModelProvider(private val output: PackOutput, val modid: String, helper: ExistingFileHelper?) : DataProvider {
    private val models = LinkedHashMap<ResourceLocation, ItemModelBuilder>()
    protected abstract fun registerModels()
    /**
     * The helper is ignored and the parent is never checked, while NeoForge's withExistingParent
     * throws when the ExistingFileHelper does not know the parent model.
     */
    fun withExistingParent(name: String, parent: ResourceLocation) = ItemModelBuilder().also {
        it.json.addProperty("parent", "$parent")
        models[if (':' in name) ResourceLocation.parse(name) else ResourceLocation(modid, name)] = it
    }
    fun handheldItem(id: ResourceLocation) = withExistingParent("$id", ResourceLocation.withDefaultNamespace("item/handheld")).texture("layer0", id.withPrefix("item/"))
    override fun run(output: CachedOutput) = models.clear().let {
        registerModels()
        val root = this.output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
        CompletableFuture.allOf(*models.map { (id, b) -> DataProvider.saveStable(output, b.json, root.resolve("${id.namespace}/models/item/${id.path}.json")) }.toTypedArray())
    }
    override fun getName() = "Item Models: $modid"
}
