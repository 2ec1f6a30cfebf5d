/*
 * Keeps jumping, special wield and sprint tags on each entity in step with its state, and on the
 * client applies the movement and camera locks those tags request.
 */
package cn.tallenia.spirit_of_fight.skill

import cn.tallenia.spirit_of_fight.entity.WieldStyle
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags
import cn.tallenia.spark_core.gas.toGameplayTag
import net.minecraft.client.Minecraft
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent
import net.neoforged.neoforge.event.entity.living.LivingEvent
import net.neoforged.neoforge.event.tick.EntityTickEvent

/**
 * Keeps the state tags the combo graphs and abilities read in step with the entity.
 */
object SkillApplier {

    /**
     * Built from tag strings here rather than taken from SOFGameplayTags; the strings must match
     * what the graphs and abilities test.
     */
    private val WIELD_SPECIAL = "State.Wield.Special".toGameplayTag()
    private val SPRINT = "State.Move.Sprint".toGameplayTag()

    @SubscribeEvent
    private fun jump(event: LivingEvent.LivingJumpEvent) {
        // Added on jump and removed only by the tick below once the entity is back on the ground.
        event.entity.gameplayTags += SOFGameplayTags.JUMPING
    }

    @SubscribeEvent
    private fun tick(event: EntityTickEvent.Post) {
        val entity = event.entity
        val tags = entity.gameplayTags
        // These tags are re-checked every tick, so they follow the entity without separate set and
        // clear events.
        if (entity.onGround()) tags -= SOFGameplayTags.JUMPING
        if (entity.wieldStyle == WieldStyle.SPECIAL) tags += WIELD_SPECIAL else tags -= WIELD_SPECIAL
        if (entity.isSprinting) tags += SPRINT else tags -= SPRINT
    }

    @SubscribeEvent
    private fun lockMove(event: MovementInputUpdateEvent) {
        // Both the impulses and the key flags, jumping included, are cleared, so the player
        // neither walks nor jumps while locked.
        if (!event.entity.gameplayTags.has(SOFGameplayTags.INPUT_LOCK_MOVE)) return
        event.input.apply {
            forwardImpulse = 0f
            leftImpulse = 0f
            up = false
            down = false
            left = false
            right = false
            jumping = false
        }
    }

    @SubscribeEvent
    private fun lockCamera(event: CalculatePlayerTurnEvent) {
        // This event has no entity of its own, so the local player's lock tag is checked.
        if (Minecraft.getInstance().player?.gameplayTags?.has(SOFGameplayTags.INPUT_LOCK_CAMERA) == true) event.mouseSensitivity = 0.0
    }

}
