/*
 * Adds codecs to the library's dispatch registries under the mod namespace, so data can name them
 * as spirit_of_fight:attack, spirit_of_fight:dodge and spirit_of_fight:has_fight_spirit.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spark_core.registry.common.SparkRegistries
import cn.tallenia.spirit_of_fight.combo_graph.conditions.HasFightSpiritCondition
import cn.tallenia.spirit_of_fight.skill.AttackAbility
import cn.tallenia.spirit_of_fight.skill.DodgeAbility
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation

/**
 * Registers the mod's ability type serializers and graph conditions where the library dispatches them.
 */
object SOFSerializers {

    private fun id(path: String) = ResourceLocation.fromNamespaceAndPath("spirit_of_fight", path)

    /**
     * Registration is direct, not deferred, so it takes effect when the mod constructor calls
     * this.
     */
    @JvmStatic
    fun register() {
        Registry.register(SparkRegistries.ABILITY_TYPE_SERIALIZER, id("attack"), AttackAbility.Serializer.CODEC)
        Registry.register(SparkRegistries.ABILITY_TYPE_SERIALIZER, id("dodge"), DodgeAbility.Serializer.CODEC)
        Registry.register(SparkRegistries.STATE_CONDITION, id("has_fight_spirit"), HasFightSpiritCondition.CODEC)
    }

}
