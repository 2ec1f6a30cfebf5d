/*
 * Declares the mod's gloves and warhammers on the shared ObjectRegister, one item per material
 * tier, through two small factory helpers that differ only in the item class.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.SpiritOfFight
import cn.tallenia.spirit_of_fight.item.GlovesItem
import cn.tallenia.spirit_of_fight.item.HammerItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.Tier
import net.minecraft.world.item.Tiers

object SOFItems {

    // Leather gloves are crafted around cobblestone, so they take the stone tier.
    val LEATHER_GLOVES = gloves("leather_gloves", Tiers.STONE)
    val IRON_GLOVES = gloves("iron_gloves", Tiers.IRON)
    val GOLDEN_GLOVES = gloves("golden_gloves", Tiers.GOLD)
    val DIAMOND_GLOVES = gloves("diamond_gloves", Tiers.DIAMOND)
    val NETHERITE_GLOVES = gloves("netherite_gloves", Tiers.NETHERITE)

    /**
     * Warhammers cover six tiers starting from wood, one more than the gloves, which have no
     * wooden pair.
     */
    val WOODEN_WARHAMMER = hammer("wooden_warhammer", Tiers.WOOD)
    val STONE_WARHAMMER = hammer("stone_warhammer", Tiers.STONE)
    val IRON_WARHAMMER = hammer("iron_warhammer", Tiers.IRON)
    val GOLDEN_WARHAMMER = hammer("golden_warhammer", Tiers.GOLD)
    val DIAMOND_WARHAMMER = hammer("diamond_warhammer", Tiers.DIAMOND)
    val NETHERITE_WARHAMMER = hammer("netherite_warhammer", Tiers.NETHERITE)

    private fun gloves(id: String, tier: Tier) = SpiritOfFight.REGISTER.item(id) { GlovesItem(tier, Item.Properties()) }

    private fun hammer(id: String, tier: Tier) = SpiritOfFight.REGISTER.item(id) { HammerItem(tier, Item.Properties()) }

    /**
     * Empty: calling it initialises this object, which queues every item above on REGISTER.
     */
    @JvmStatic
    fun register() {}

}
