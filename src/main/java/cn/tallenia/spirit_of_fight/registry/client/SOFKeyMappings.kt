/*
 * Declares the mod's extra key mappings and registers them when the mod bus fires
 * RegisterKeyMappingsEvent.
 */
package cn.tallenia.spirit_of_fight.registry.client

import net.minecraft.client.KeyMapping
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.common.util.Lazy

object SOFKeyMappings {

    // Default keys by GLFW code: R, left Alt, Tab, K.
    val SPECIAL_ATTACK = key("special_attack", 82)
    val DODGE = key("dodge", 342)
    val LOCK_ON = key("lock_on", 258)
    val SKILL_TOOLTIP = key("skill_tooltip", 75)

    /**
     * Lazy, so no KeyMapping is built before the first get(); the name becomes
     * key.spirit_of_fight.<name> in the mod's own key category.
     */
    private fun key(name: String, code: Int) = Lazy.of { KeyMapping("key.spirit_of_fight.$name", code, "key.categories.spirit_of_fight") }

    private fun registerKeys(event: RegisterKeyMappingsEvent) {
        listOf(SPECIAL_ATTACK, DODGE, LOCK_ON, SKILL_TOOLTIP).forEach { event.register(it.get()) }
    }

    @JvmStatic
    fun register(bus: IEventBus) {
        bus.addListener(this::registerKeys)
    }

}
