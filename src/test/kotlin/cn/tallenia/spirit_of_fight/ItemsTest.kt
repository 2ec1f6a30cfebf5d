/*
 * Checks that gloves and warhammers are registered as their own item classes, that they deal the
 * attack damage of an iron sword and an iron pickaxe respectively, and that OneTimeTrigger fires
 * once per reset.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spirit_of_fight.item.GlovesItem
import cn.tallenia.spirit_of_fight.item.HammerItem
import cn.tallenia.spirit_of_fight.registry.common.SOFItems
import cn.tallenia.spirit_of_fight.util.OneTimeTrigger
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.Attributes

class ItemsTest {

    /** Health a zombie loses to one hit box hit from a player holding the item. */
    private fun damageWith(item: String): Float {
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 0.0, 0.0, 2.0)
        game.run("hold $item", "press attack", "tick 2",
            HIT_BOX, "tick 3")
        // A zombie starts at 20 health, so the loss is 20 minus what is left.
        return 20f - (game.server(zombie) as LivingEntity).health
    }

    /**
     * Reads the server player's attack damage attribute right after the hold command, without
     * ticking.
     */
    private fun attackDamageHolding(item: String) =
        newGame().apply { run("hold $item") }.serverPlayer.getAttributeValue(Attributes.ATTACK_DAMAGE).toFloat()

    @Test
    fun `gloves strike as swords and warhammers as pickaxes of their tier`() {
        assertIs<GlovesItem>(SOFItems.IRON_GLOVES.get())
        assertIs<HammerItem>(SOFItems.IRON_WARHAMMER.get())
        // Six is the iron sword's attack damage and the baseline for the gloves.
        assertEquals(6f, attackDamageHolding("minecraft:iron_sword"))
        assertEquals(attackDamageHolding("minecraft:iron_sword"), damageWith("spirit_of_fight:iron_gloves"))
        assertEquals(attackDamageHolding("minecraft:iron_pickaxe"), damageWith("spirit_of_fight:iron_warhammer"))
    }

    @Test
    fun `OneTimeTrigger runs its action once while the condition holds, again after reset`() {
        var holds = false
        var runs = 0
        val trigger = OneTimeTrigger({ holds }, { runs++ })
        // While the condition is false, nothing runs. Of the two calls while it holds, only the
        // first runs. After a reset, the next call runs again, giving 2.
        trigger.trigger()
        holds = true
        trigger.trigger()
        trigger.trigger()
        assertEquals(1, runs)
        trigger.reset()
        trigger.trigger()
        assertEquals(2, runs)
    }

}
