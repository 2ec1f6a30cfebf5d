/*
 * Wraps a StateMachineGraph as a combo graph; the codec reads and writes exactly the wrapped
 * graph, and the key names the data registry of combo graphs.
 */
package cn.tallenia.spirit_of_fight.combo_graph

import cn.tallenia.spark_core.state_machine.graph.StateMachineGraph
import com.mojang.serialization.Codec
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation

class ComboGraph(val graph: StateMachineGraph) {

    companion object {
        val CODEC: Codec<ComboGraph> = StateMachineGraph.CODEC.xmap(::ComboGraph, ComboGraph::graph)

        val REGISTRY_KEY: ResourceKey<Registry<ComboGraph>> = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "combo_graph"))
    }

}
