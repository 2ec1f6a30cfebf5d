/*
 * Puts the lock-on and local-control listener objects on the NeoForge game bus; the mod
 * constructor calls this only on a client.
 */
package cn.tallenia.spirit_of_fight.registry.client

import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import cn.tallenia.spirit_of_fight.lock_on.LockOnApplier
import net.neoforged.neoforge.common.NeoForge

object SOFClientEventRegister {

    @JvmStatic
    fun register() {
        NeoForge.EVENT_BUS.register(LockOnApplier)
        NeoForge.EVENT_BUS.register(PlayerLocalController)
    }

}
