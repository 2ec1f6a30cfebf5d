/*
 * Mod entry point: the constructor runs each registration helper once, in a fixed order, handing
 * the mod event bus to the helpers that hook bus events and the mod container to the config. Key
 * mappings and client event listeners are set up only when running on a client. The shared
 * ObjectRegister is attached to the bus last, after SOFItems has queued its items on it.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spark_core.registry.ObjectRegister
import cn.tallenia.spirit_of_fight.registry.client.SOFClientEventRegister
import cn.tallenia.spirit_of_fight.registry.client.SOFKeyMappings
import cn.tallenia.spirit_of_fight.registry.common.SOFAttachments
import cn.tallenia.spirit_of_fight.registry.common.SOFCapabilities
import cn.tallenia.spirit_of_fight.registry.common.SOFCommonConfig
import cn.tallenia.spirit_of_fight.registry.common.SOFCommonEventRegister
import cn.tallenia.spirit_of_fight.registry.common.SOFDataComponents
import cn.tallenia.spirit_of_fight.registry.common.SOFDataGenerater
import cn.tallenia.spirit_of_fight.registry.common.SOFDataRegistryRegister
import cn.tallenia.spirit_of_fight.registry.common.SOFItems
import cn.tallenia.spirit_of_fight.registry.common.SOFPayloads
import cn.tallenia.spirit_of_fight.registry.common.SOFSerializers
import cn.tallenia.spirit_of_fight.registry.common.SOFTypedAnimations
import cn.tallenia.spirit_of_fight.registry.common.SOFVisualEffects
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.loading.FMLEnvironment

@Mod(SpiritOfFight.MOD_ID)
class SpiritOfFight(modBus: IEventBus, container: ModContainer) {

    companion object {
        const val MOD_ID = "spirit_of_fight"

        /**
         * Shared register: SOFItems queues its items on it, and it is attached to the mod bus as
         * the last step of init.
         */
        @JvmStatic
        val REGISTER = ObjectRegister(MOD_ID)
    }

    init {
        SOFAttachments.register()
        // SOFItems.register() is empty; the call makes the object initialise, which queues all its
        // items on REGISTER before REGISTER.register runs below.
        SOFItems.register()
        SOFCommonConfig.register(container)
        SOFCommonEventRegister.register()
        SOFDataGenerater.register(modBus)
        SOFCapabilities.register(modBus)
        SOFDataRegistryRegister.register(modBus)
        SOFDataComponents.register()
        SOFTypedAnimations.register()
        SOFVisualEffects.register()
        SOFSerializers.register()
        SOFPayloads.register(modBus)
        // A dedicated server skips this branch, so the key and client event registration classes
        // are only reached on a client.
        if (FMLEnvironment.dist.isClient) {
            SOFKeyMappings.register(modBus)
            SOFClientEventRegister.register()
        }
        REGISTER.register(modBus)
    }

}
