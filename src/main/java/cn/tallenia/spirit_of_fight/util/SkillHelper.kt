package cn.tallenia.spirit_of_fight.util

import cn.tallenia.spirit_of_fight.poise_system.EntityHitApplier
import cn.tallenia.spirit_of_fight.poise_system.HitType
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.player.Player

object SkillHelper {

    /**
     * The attacker's melee hit on the target, dealing its attack damage and carrying the hit type to
     * the hurt handling.
     */
    fun sofCommonAttack(attacker: Entity, target: Entity, hitType: HitType) {
        if (attacker !is LivingEntity) return
        val source = if (attacker is Player) attacker.damageSources().playerAttack(attacker) else attacker.damageSources().mobAttack(attacker)
        EntityHitApplier.HIT_TYPES[target] = hitType
        try {
            target.hurt(source, attacker.getAttributeValue(Attributes.ATTACK_DAMAGE).toFloat())
        } finally {
            EntityHitApplier.HIT_TYPES.remove(target)
        }
    }

}
