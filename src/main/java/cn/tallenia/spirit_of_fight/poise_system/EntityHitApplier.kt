/*
 * Applies the effects of an ability hit to its target. A dodge cancels the hit. Otherwise damage
 * is scaled and knockback applied, and the hit type wears poise down; when poise runs out it
 * resets and a hit animation is sent to all players. hitAnimDoFreeze ties a hit animation to the
 * HITTING tag, which stops horizontal motion every tick and zeroes local movement input while set.
 */
package cn.tallenia.spirit_of_fight.poise_system

import cn.tallenia.spark_core.animation.anim.AnimEvent
import cn.tallenia.spark_core.animation.anim.AnimInstance
import cn.tallenia.spirit_of_fight.poise_system.sync.PlayHitAnimPayload
import cn.tallenia.spirit_of_fight.registry.common.SOFAttachments
import cn.tallenia.spirit_of_fight.registry.common.SOFCommonConfig
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags
import cn.tallenia.spirit_of_fight.registry.common.SOFHurtDatas
import cn.tallenia.spirit_of_fight.skill.AttackAbility
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent
import net.neoforged.neoforge.network.PacketDistributor

object EntityHitApplier {

    /**
     * The hit type of the hit being dealt to each target, set by SkillHelper around the hurt call.
     */
    val HIT_TYPES = mutableMapOf<Entity, HitType>()

    /**
     * While the hit animation plays, its entity holds State.Hitting and stands still.
     */
    fun hitAnimDoFreeze(anim: AnimInstance) {
        // Precondition: the animation belongs to an Entity, since the cast is unchecked.
        val entity = anim.animatable.animatable as Entity
        anim.onEvent<AnimEvent.Tick> {
            // Re-added on every tick, so the tag is restored even if removed mid-animation;
            // vertical speed is kept so the entity still falls.
            entity.gameplayTags += SOFGameplayTags.HITTING
            entity.deltaMovement = Vec3(0.0, entity.deltaMovement.y, 0.0)
        }
        anim.onEvent<AnimEvent.Exit> {
            entity.gameplayTags -= SOFGameplayTags.HITTING
        }
    }

    @SubscribeEvent
    private fun freezeInput(event: MovementInputUpdateEvent) {
        if (!event.entity.gameplayTags.has(SOFGameplayTags.HITTING)) return
        event.input.forwardImpulse = 0f
        event.input.leftImpulse = 0f
    }

    /**
     * The full poise of an entity type: the first entry, by its id or a tag of it, that matches; else 0.
     */
    fun getFullPoise(entity: Entity): Int {
        val poise = SOFCommonConfig.getEntityDefaultPoise()
        val id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.type)
        return poise.entries.firstOrNull { (key, _) -> key.map({ it == id }, { entity.type.`is`(it) }) }?.value ?: 0
    }

    @SubscribeEvent
    private fun hurt(event: LivingIncomingDamageEvent) {
        val target = event.entity
        // Only hurts that carry an attack context for this target are handled; other damage passes
        // unchanged.
        val hitData = AttackAbility.ATTACK_CONTEXT_T[target] ?: return
        // A dodging target takes no damage, and if it is also in the precise window it gains
        // PRECISE_DODGING_SUCCESS.
        if (target.gameplayTags.has(SOFGameplayTags.DODGING)) {
            if (target.gameplayTags.has(SOFGameplayTags.PRECISE_DODGING)) target.gameplayTags += SOFGameplayTags.PRECISE_DODGING_SUCCESS
            event.isCanceled = true
            return
        }
        // Example: 10 damage with multiplier 1.2 on a critical hit becomes 10 * 1.2 * 1.5 = 18.
        event.amount *= hitData.damageMultiplier * if (hitData.critical) 1.5f else 1f
        event.source.entity?.let {
            // The vector given is source minus target in x and z; vanilla knockback pushes against
            // that vector, so away from the source.
            target.knockback(hitData.knockbackStrength, it.position().x - target.position().x, it.position().z - target.position().z)
        }
        target.hurtData.read(SOFHurtDatas.HURT_ACTION)?.invoke()
        // Without a recorded hit type the poise step is skipped, though damage and knockback were
        // already applied.
        val hitType = HIT_TYPES[target] ?: return
        val poise = target.getData(SOFAttachments.POISE.get())
        poise.damage += hitType.poiseDamage
        // Full poise 0, as with no config entry, means each typed hit breaks poise at once; with
        // full poise 10 and poise damage 4 it breaks on the third hit (4, 8, 12).
        if (poise.damage >= getFullPoise(target)) {
            poise.damage = 0
            // Reverse lookup: the first animation name whose hit type equals this one; with no
            // match nothing is sent, though poise has already reset.
            val animName = SOFHitTypes.HIT_ANIM_NAMES.entries.firstOrNull { it.value == hitType.name }?.key ?: return
            PacketDistributor.sendToAllPlayers(PlayHitAnimPayload(target.id, animName))
        }
    }

}
