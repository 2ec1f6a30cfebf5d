/*
 * Checks what a struck entity does. Poise damage builds until it reaches the entity's full poise;
 * then a hit-animation payload goes to clients and the poise refills. A struck player shows the
 * hit animation and State.Hitting, and a precisely dodging target takes no damage but gains a
 * success tag. Full poise comes from the config, looked up by the entity's id first and then by a
 * tag entry.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spirit_of_fight.poise_system.EntityHitApplier
import cn.tallenia.spirit_of_fight.registry.common.SOFAttachments
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import net.minecraft.world.entity.LivingEntity
import net.neoforged.fml.loading.IntegratedGame

class HitReactionTest {

    /**
     * Log text left in the run output when a hit-animation payload is sent to the client.
     */
    private val staggered = "spirit_of_fight:play_hit_anim -> client"

    /** A game where the player has just struck the target two blocks ahead through a hit box. */
    private fun strike(game: IntegratedGame) = game.run("hold minecraft:iron_sword", "press attack", "tick 2", HIT_BOX, "tick 3")

    /**
     * Resets the hit box so it can strike the same target again, then runs the three ticks it
     * needs.
     */
    private fun IntegratedGame.again() = run("notify sof.resetHitBox(\"main\")", "tick 3")

    @Test
    fun `a hit that breaks the zombie's poise sends its hit animation and refills the poise`() {
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 0.0, 0.0, 2.0)
        assertContains(strike(game), staggered)
        // The default zombie poise is 25. One hit's 25 poise damage breaks it, and the tracked
        // damage returns to 0.
        assertEquals(0, game.server(zombie).getData(SOFAttachments.POISE.get()).damage)
    }

    @Test
    fun `a hit under the poise does not stagger, the next one does`() {
        val game = newGame(poise("minecraft:zombie=50"))
        val zombie = game.spawn("minecraft:zombie", 0.0, 0.0, 2.0)
        assertFalse(strike(game).contains(staggered))
        // With full poise 50, the first hit leaves damage at 25, below the limit. The second hit
        // brings it to 50 and staggers the zombie.
        assertEquals(25, game.server(zombie).getData(SOFAttachments.POISE.get()).damage)
        assertContains(game.again(), staggered)
    }

    @Test
    fun `full poise comes from the entity's id, else a tag entry, else 0`() {
        val game = newGame(poise("minecraft:zombie=40", "#test:poised=30"))
        // The husk has no id entry, so its 30 comes from the #test:poised tag entry. The player
        // matches neither entry and gets 0.
        assertEquals(40, EntityHitApplier.getFullPoise(game.server(game.spawn("minecraft:zombie", 5.0, 0.0, 5.0))))
        assertEquals(30, EntityHitApplier.getFullPoise(game.server(game.spawn("minecraft:husk", 5.0, 0.0, 5.0))))
        assertEquals(0, EntityHitApplier.getFullPoise(game.serverPlayer))
    }

    @Test
    fun `a struck player plays the hit animation on the client and holds State_Hitting while it plays`() {
        val game = newGame()
        val other = game.spawn("minecraft:player", 0.0, 0.0, 2.0)
        strike(game)
        game.run("tick")
        // A tick after the strike, the client copy holds State.Hitting and the light chop
        // animation. Twenty-five ticks later the tag is gone.
        assertTrue(game.client(other).has("State.Hitting"))
        assertContains(game.client(other).anims(), "hit.light_chop")
        game.run("tick 25")
        assertFalse(game.client(other).has("State.Hitting"))
    }

    @Test
    fun `a dodging target takes no hit, a precise dodge gains the success tag`() {
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 0.0, 0.0, 2.0)
        // With State.Dodge.Precise set on the server copy, the strike leaves health at 20 and adds
        // the success tag.
        game.server(zombie).gameplayTags += "State.Dodge.Precise".toGameplayTag()
        strike(game)
        assertEquals(20f, (game.server(zombie) as LivingEntity).health)
        assertTrue(game.server(zombie).has("State.Dodge.Precise.Success"))
    }

}
