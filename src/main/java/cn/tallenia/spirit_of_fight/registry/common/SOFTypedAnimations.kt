/*
 * Builds the player's hit-reaction animation instances for a given animatable. Each instance is
 * indexed under the "entity" player model and calls EntityHitApplier.hitAnimDoFreeze on itself;
 * register has an empty body.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spark_core.animation.IAnimatable
import cn.tallenia.spark_core.animation.anim.AnimInstance
import cn.tallenia.spark_core.animation.anim.animInstance
import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.animation.model.ModelIndex
import cn.tallenia.spirit_of_fight.poise_system.EntityHitApplier
import cn.tallenia.spirit_of_fight.poise_system.SOFHitTypes
import net.minecraft.resources.ResourceLocation

/**
 * 玩家受击相关的动画实例构建。
 *
 * 通过 [animInstance] 扩展函数创建，受击动画会触发 [EntityHitApplier.hitAnimDoFreeze]。
 */
object SOFTypedAnimations {

    @JvmStatic
    fun register() {
    }

    /**
     * Uses the fixed name "hit.landing", and the result may be null, just as animInstance returns
     * it.
     */
    fun playerHitLanding(animatable: IAnimatable<*>): AnimInstance? {
        return animatable.animInstance(
            index = AnimIndex(ModelIndex("entity", ResourceLocation.withDefaultNamespace("player")), "hit.landing")
        ) {
            EntityHitApplier.hitAnimDoFreeze(this)
        }
    }

    /**
     * Reuses each key of HIT_ANIM_NAMES as the animation name and keeps it as the map key; each
     * value is whatever animInstance returns, null included.
     */
    fun playerHitAnims(animatable: IAnimatable<*>): Map<String, AnimInstance?> =
        SOFHitTypes.HIT_ANIM_NAMES.mapValues { (animName, _) ->
            animatable.animInstance(
                index = AnimIndex(ModelIndex("entity", ResourceLocation.withDefaultNamespace("player")), animName)
            ) {
                // Sets a zero in-transition time here, which playerHitLanding leaves at its
                // default.
                inTransitionTime = 0f
                EntityHitApplier.hitAnimDoFreeze(this)
            }
        }
}
