// Stand-in for the spark_core library: abilities, ability types and the per-entity ability system.
package cn.tallenia.spark_core.gas

import cn.tallenia.spark_core.registry.common.*
import com.mojang.serialization.*
import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.handling.IPayloadContext

open class ActivationContext

abstract class Ability {
    open fun canActivate(spec: AbilitySpec<*>, context: ActivationContext) = true
    open fun activate(spec: AbilitySpec<*>, context: ActivationContext) {}
    open fun end(spec: AbilitySpec<*>, wasCancelled: Boolean) {}
}

/** A data-pack registry element; [factory] makes a fresh ability per activation. */
class AbilityType<T : Ability>(val tags: GameplayTagContainer = GameplayTagContainer(), val factory: () -> T) {
    var serializer: Serializer? = null

    interface Serializer {
        val codec: MapCodec<out Serializer>
        fun create(): AbilityType<*>

        companion object {
            val CODEC: Codec<Serializer> = Codec.lazyInitialized { SparkRegistries.ABILITY_TYPE_SERIALIZER.idCodec().dispatch("type", { it.codec }, { it }) }
        }
    }

    companion object {
        val CODEC: Codec<AbilityType<*>> = Serializer.CODEC.xmap({ s -> s.create().also { it.serializer = s } }, { it.serializer!! })
    }
}

class AbilitySpec<T : Ability>(val asc: AbilitySystemComponent, val id: ResourceLocation, val abilityType: AbilityType<T>) {
    var ability: T? = null
        private set
    val isActive get() = ability != null

    internal fun activate(context: ActivationContext): Boolean {
        end(true)
        val a = abilityType.factory()
        if (!a.canActivate(this, context)) return false
        ability = a
        asc.updateIdle()
        a.activate(this, context)
        return true
    }

    internal fun end(wasCancelled: Boolean) {
        val a = ability ?: return
        ability = null
        a.end(this, wasCancelled)
        asc.updateIdle()
    }

    fun endAbility(ability: Ability, wasCancelled: Boolean) {
        if (this.ability === ability) end(wasCancelled)
    }

    override fun toString() = id.toString()
}

class AbilitySystemComponent(val owner: Entity) {
    /** One spec per ability type id (the handle), made on first activation. */
    val allAbilitySpecs = linkedMapOf<ResourceLocation, AbilitySpec<*>>()
    val activeAbilities get() = allAbilitySpecs.filterValues { it.isActive }.keys

    fun isActive(id: ResourceLocation) = allAbilitySpecs[id]?.isActive == true

    /** (Re)starts type [id]; the local player's call is mirrored to the server, as is [endAbility]. */
    fun tryActivateAbility(id: ResourceLocation, context: ActivationContext = ActivationContext()): Boolean {
        val spec = allAbilitySpecs[id] ?: SparkRegistries.abilityType(owner.level(), id)?.let { AbilitySpec(this, id, it) }
            ?.also { allAbilitySpecs[id] = it } ?: return false
        return spec.activate(context).also { if (it) mirror(id, true) }
    }

    fun endAbility(id: ResourceLocation) {
        val spec = allAbilitySpecs[id]?.takeIf { it.isActive } ?: return
        spec.end(true)
        mirror(id, false)
    }

    private fun mirror(id: ResourceLocation, activate: Boolean) {
        if (owner is Player && owner.isLocalPlayer) PacketDistributor.sendToServer(AbilityPayload(id.toString(), activate))
    }

    fun updateIdle() {
        if (activeAbilities.isEmpty()) owner.gameplayTags += IDLE else owner.gameplayTags -= IDLE
    }

    override fun toString() = "active=$activeAbilities"

    companion object {
        val IDLE = "State.Ability.Idle".toGameplayTag()
    }
}

class AbilityPayload(val id: String, val activate: Boolean) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = CustomPacketPayload.Type<AbilityPayload>(ResourceLocation.fromNamespaceAndPath("spark_core", "ability"))
        val STREAM_CODEC: StreamCodec<ByteBuf, AbilityPayload> = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AbilityPayload::id, ByteBufCodecs.BOOL, AbilityPayload::activate, ::AbilityPayload)

        fun handle(payload: AbilityPayload, context: IPayloadContext) = context.player().abilitySystemComponent.run {
            val id = ResourceLocation.parse(payload.id)
            if (payload.activate) tryActivateAbility(id) else endAbility(id)
        }
    }
}
