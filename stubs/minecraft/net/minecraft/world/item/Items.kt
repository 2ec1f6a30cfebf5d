// Stand-in for Minecraft: items, stacks, tiers and weapons.
package net.minecraft.world.item

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.*
import net.minecraft.world.level.Level

open class Item(properties: Properties) {
    class Properties
    open val attackDamage get() = 0.0
    /**
     * Minecraft also turns each '/' in the path into '.'; this stub keeps it.
     */
    val descriptionId get() = BuiltInRegistries.ITEM.getKey(this)!!.let { "item.${it.namespace}.${it.path}" }
    override fun toString() = "${BuiltInRegistries.ITEM.getKey(this)}"
}

class ItemStack(val item: Item) {
    fun `is`(tag: TagKey<Item>) = BuiltInRegistries.ITEM.isIn(tag, item)
    override fun toString() = "$item"
    /**
     * A new stack per access, so identity checks fail; Minecraft has one EMPTY constant.
     */
    companion object { val EMPTY get() = ItemStack(Items.AIR) }
}

interface Tier {
    val attackDamageBonus: Float
}

enum class Tiers(override val attackDamageBonus: Float) : Tier { WOOD(0f), STONE(1f), IRON(2f), GOLD(0f), DIAMOND(3f), NETHERITE(4f) }

open class TieredItem(val tier: Tier, properties: Properties, private val base: Double) : Item(properties) {
    override val attackDamage get() = base + tier.attackDamageBonus
}
open class SwordItem(tier: Tier, properties: Properties) : TieredItem(tier, properties, 3.0)
open class PickaxeItem(tier: Tier, properties: Properties) : TieredItem(tier, properties, 1.0)
/**
 * One shared base of 5.0; Minecraft sets each axe's base separately, so most axe damage values
 * here differ.
 */
open class AxeItem(tier: Tier, properties: Properties) : TieredItem(tier, properties, 5.0)

open class BowItem(properties: Properties) : Item(properties) {
    /**
     * Unlike Minecraft, needs no arrows, and a full draw never makes a critical arrow.
     */
    open fun releaseUsing(stack: ItemStack, level: Level, shooter: LivingEntity, timeLeft: Int) {
        val power = ((72000 - timeLeft) / 20f).let { ((it * it + it * 2) / 3).coerceAtMost(1f) }
        if (level.isClientSide || power < 0.1) return
        val arrow = EntityType.ARROW.create(level)
        arrow.owner = shooter
        arrow.setPos(shooter.eyePosition.subtract(0.0, 0.1, 0.0))
        arrow.yRot = shooter.yRot; arrow.xRot = shooter.xRot
        arrow.deltaMovement = Entity.calculateViewVector(shooter.xRot, shooter.yRot).scale(power * 3.0)
        arrow.setOldPosAndRot()
        level.addFreshEntity(arrow)
    }
}

object Items {
    private fun <T : Item> reg(id: String, item: T) = Registry.register(BuiltInRegistries.ITEM, id, item)
    private fun item(id: String) = reg(id, Item(Item.Properties()))
    private fun sword(id: String, t: Tiers) = reg(id, SwordItem(t, Item.Properties()))
    private fun axe(id: String, t: Tiers) = reg(id, AxeItem(t, Item.Properties()))
    val AIR = item("air")
    val STICK = item("stick")
    val NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template")
    val BOW = reg("bow", BowItem(Item.Properties()))
    val WOODEN_SWORD = sword("wooden_sword", Tiers.WOOD)
    val STONE_SWORD = sword("stone_sword", Tiers.STONE)
    val IRON_SWORD = sword("iron_sword", Tiers.IRON)
    val GOLDEN_SWORD = sword("golden_sword", Tiers.GOLD)
    val DIAMOND_SWORD = sword("diamond_sword", Tiers.DIAMOND)
    val NETHERITE_SWORD = sword("netherite_sword", Tiers.NETHERITE)
    val WOODEN_AXE = axe("wooden_axe", Tiers.WOOD)
    val STONE_AXE = axe("stone_axe", Tiers.STONE)
    val IRON_AXE = axe("iron_axe", Tiers.IRON)
    val GOLDEN_AXE = axe("golden_axe", Tiers.GOLD)
    val DIAMOND_AXE = axe("diamond_axe", Tiers.DIAMOND)
    val NETHERITE_AXE = axe("netherite_axe", Tiers.NETHERITE)
    val IRON_PICKAXE = reg("iron_pickaxe", PickaxeItem(Tiers.IRON, Item.Properties()))
}
