// Stand-in for NeoForge: data gathering event.
package net.neoforged.neoforge.data.event

import net.minecraft.core.HolderLookup
import net.minecraft.data.DataGenerator
import net.neoforged.bus.api.Event
import net.neoforged.neoforge.common.data.ExistingFileHelper
import java.util.concurrent.CompletableFuture

class GatherDataEvent(val generator: DataGenerator, val existingFileHelper: ExistingFileHelper,
                      val lookupProvider: CompletableFuture<HolderLookup.Provider>, private val client: Boolean, private val server: Boolean) : Event() {
    fun includeClient() = client
    fun includeServer() = server
}
