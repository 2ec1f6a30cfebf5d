/*
 * Adds a GatherDataEvent listener to the given bus; when data generation runs, it puts the mod's
 * data providers into the generator. Block tags, item tags and language go through addProvider,
 * which enables them only for server data. Item models and sounds are tied to client output, and
 * the combo graph, ability type and CTProvider generators are tied to server output.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.data.CTProvider
import cn.tallenia.spirit_of_fight.data.SOFAbilityTypes
import cn.tallenia.spirit_of_fight.data.SOFBlockTags
import cn.tallenia.spirit_of_fight.data.SOFComboGraphProvider
import cn.tallenia.spirit_of_fight.data.SOFItemModelProvider
import cn.tallenia.spirit_of_fight.data.SOFItemTags
import cn.tallenia.spirit_of_fight.data.SOFLanguageProvider
import cn.tallenia.spirit_of_fight.data.SOFSoundProvider
import net.minecraft.data.DataGenerator
import net.minecraft.data.DataProvider
import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.data.event.GatherDataEvent

object SOFDataGenerater {

    @SubscribeEvent
    private fun gather(event: GatherDataEvent) {
        val generator = event.generator
        val output = generator.packOutput
        val lookupProvider = event.lookupProvider
        val helper = event.existingFileHelper

        // Block tags are kept in a variable because the item tag provider needs their
        // contentsGetter().
        val blockTags = SOFBlockTags(output, lookupProvider, helper)
        addProvider(generator, event, blockTags)
        addProvider(generator, event, SOFItemTags(output, lookupProvider, blockTags.contentsGetter(), helper))
        addProvider(generator, event, SOFLanguageProvider(output))
        // These two providers run only when the event asks for client data.
        generator.addProvider(event.includeClient(), SOFItemModelProvider(output, helper))
        generator.addProvider(event.includeClient(), SOFSoundProvider(output, helper))

        generator.addProvider(event.includeServer(), SOFComboGraphProvider(output))
        generator.addProvider(event.includeServer(), SOFAbilityTypes(output))
        generator.addProvider(event.includeServer(), CTProvider(output, lookupProvider))
    }

    /**
     * Passes includeServer() for every provider it receives, and returns what
     * generator.addProvider returns.
     */
    private fun addProvider(generator: DataGenerator, event: GatherDataEvent, provider: DataProvider): DataProvider {
        return generator.addProvider(event.includeServer(), provider)
    }

    @JvmStatic
    fun register(bus: IEventBus) {
        bus.addListener(this::gather)
    }

}
