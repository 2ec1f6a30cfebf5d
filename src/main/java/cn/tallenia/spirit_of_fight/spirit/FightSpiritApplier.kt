/*
 * When a server player joins a level, sends them their own fight spirit so the client copy starts
 * in step with the attachment.
 */
package cn.tallenia.spirit_of_fight.spirit

import net.minecraft.server.level.ServerPlayer
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent
import net.neoforged.neoforge.network.PacketDistributor

object FightSpiritApplier {

    @SubscribeEvent
    private fun syncOnJoin(event: EntityJoinLevelEvent) {
        val player = event.entity as? ServerPlayer ?: return
        PacketDistributor.sendToPlayer(player, FightSpiritPayload(player.id, player.getFightSpirit().value))
    }

}
