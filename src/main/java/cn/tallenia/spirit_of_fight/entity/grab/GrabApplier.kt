package cn.tallenia.spirit_of_fight.entity.grab

import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.event.tick.EntityTickEvent

/**
 * Holds no grab rules yet; the bus needs one listener to accept it.
 */
object GrabApplier {

    @SubscribeEvent
    private fun tick(event: EntityTickEvent.Post) {
    }

}
