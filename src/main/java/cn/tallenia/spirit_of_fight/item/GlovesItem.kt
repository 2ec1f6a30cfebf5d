/*
 * Adds nothing to SwordItem; it only passes its tier and properties to the parent.
 */
package cn.tallenia.spirit_of_fight.item

import net.minecraft.world.item.Item
import net.minecraft.world.item.SwordItem
import net.minecraft.world.item.Tier

class GlovesItem(
    tier: Tier,
    properties: Item.Properties
) : SwordItem(tier, properties) {

}
