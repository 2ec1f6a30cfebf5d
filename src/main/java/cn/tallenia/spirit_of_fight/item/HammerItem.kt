/*
 * Adds nothing to PickaxeItem; it only passes its tier and properties to the parent.
 */
package cn.tallenia.spirit_of_fight.item

import net.minecraft.world.item.Item
import net.minecraft.world.item.PickaxeItem
import net.minecraft.world.item.Tier

class HammerItem(
    tier: Tier, properties: Item.Properties
) : PickaxeItem(tier, properties) {

}
