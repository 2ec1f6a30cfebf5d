/*
 * Holds an entity's fight spirit as an int kept in an attachment and encoded as a bare int;
 * removeStage never takes it below zero, and syncToClient broadcasts the value to every player.
 */
package cn.tallenia.spirit_of_fight.spirit

import cn.tallenia.spirit_of_fight.registry.common.SOFAttachments
import com.mojang.serialization.Codec
import net.minecraft.world.entity.Entity
import net.neoforged.neoforge.network.PacketDistributor

class FightSpirit(var value: Int = 0) {

    fun addStage(amount: Int) {
        value += amount
    }

    fun removeStage(amount: Int) {
        // Example: value 2 and removeStage(5) leave 0, not -3.
        value = (value - amount).coerceAtLeast(0)
    }

    fun syncToClient(entityId: Int) {
        PacketDistributor.sendToAllPlayers(FightSpiritPayload(entityId, value))
    }

    override fun toString() = value.toString()

    companion object {
        val CODEC: Codec<FightSpirit> = Codec.INT.xmap(::FightSpirit, FightSpirit::value)
    }

}

fun Entity.getFightSpirit(): FightSpirit = getData(SOFAttachments.FIGHT_SPIRIT.get())
