/*
 * Lets an entity supply its own melee attack against a target.
 */
package cn.tallenia.spirit_of_fight.entity

import net.minecraft.world.entity.LivingEntity

interface ICustomMeleeAttackEntity {

    /**
     * @param target 被近战的实体，且要求不为空
     */
    fun meleeAttack(target: LivingEntity)

}
