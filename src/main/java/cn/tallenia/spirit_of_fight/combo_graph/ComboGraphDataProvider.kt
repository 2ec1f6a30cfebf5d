/*
 * Base for combo graph data generators: a subclass collects graphs through add inside buildGraphs,
 * and run encodes each one to JSON and saves all of them.
 */
package cn.tallenia.spirit_of_fight.combo_graph

import com.mojang.serialization.JsonOps
import java.util.concurrent.CompletableFuture
import net.minecraft.data.CachedOutput
import net.minecraft.data.DataProvider
import net.minecraft.data.PackOutput
import net.minecraft.resources.ResourceLocation

/**
 * Writes each graph to data/<namespace>/spirit_of_fight/combo_graph/<path>.json, where the combo graph
 * registry reads it.
 */
abstract class ComboGraphDataProvider(
    private val output: PackOutput,
    private val name: String,
    private val modId: String
) : DataProvider {

    /**
     * Insertion order is kept, so files follow the order of add calls; adding an id twice keeps
     * only the last graph.
     */
    private val graphs = linkedMapOf<ResourceLocation, ComboGraph>()

    abstract fun buildGraphs()

    fun add(id: ResourceLocation, graph: ComboGraph) {
        graphs[id] = graph
    }

    fun id(path: String): ResourceLocation = ResourceLocation.fromNamespaceAndPath(modId, path)

    override fun run(cache: CachedOutput): CompletableFuture<*> {
        buildGraphs()
        val paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "spirit_of_fight/combo_graph")
        // getOrThrow makes run fail if any graph cannot encode; the returned future completes once
        // every file is saved.
        return CompletableFuture.allOf(*graphs.map { (id, graph) ->
            DataProvider.saveStable(cache, ComboGraph.CODEC.encodeStart(JsonOps.INSTANCE, graph).getOrThrow(), paths.json(id))
        }.toTypedArray())
    }

    override fun getName() = name

}
