/*
 * Checks the dodge ability: which directional animation plays, and how moveByInput pushes move the
 * player in stable and animation-time-scaled modes. It also checks that stopMove halts the player,
 * that the dodge's tags go when it ends, and that with gloves a second dodge while State.PDodge is
 * held becomes the in-place variant.
 */
package cn.tallenia.spirit_of_fight

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DodgeAbilityTest {

    /**
     * Tags a dodge puts on the player, checked present during it and absent after it.
     */
    private val tags = listOf("State.Input.Lock.Buffer", "State.Input.Lock.Move", "State.PDodge")

    @Test
    fun `a dodge plays the move direction's animation and pushes along the input until stopped, its tags go at its end`() {
        val game = newGame()
        game.run("hold minecraft:iron_sword", "hold left", "tick 3", "press dodge", "tick")
        assertContains(game.localPlayer.anims(), "sword.default.dodge.left")
        tags.forEach { assertTrue(game.localPlayer.has(it), it) }
        // The test expects about 3.0 blocks of movement over three ticks, within 0.3.
        val x = game.localPlayer.position().x
        game.run("notify sof.moveByInput([0, 0, 1], \"stable\")", "tick 3")
        // The left input turns the script's forward push to the player's left, +X at yaw 0.
        assertEquals(3.0, game.localPlayer.position().x - x, 0.3)
        // After stopMove and ten more ticks, three further ticks move the player less than 0.01.
        game.run("notify sof.stopMove()", "tick 10")
        val stopped = game.localPlayer.position().x
        game.run("tick 3")
        assertEquals(stopped, game.localPlayer.position().x, 0.01)
        // Releasing left and running 20 ticks outlasts the dodge.
        game.run("release left", "tick 20")
        tags.forEach { assertFalse(game.localPlayer.has(it), it) }
    }

    @Test
    fun `standing still dodges forward, and a push scaled by the animation time slows down`() {
        val game = newGame()
        game.run("hold minecraft:iron_sword", "tick", "press dodge", "tick")
        assertContains(game.localPlayer.anims(), "sword.default.dodge.forward")
        game.run("notify sof.moveByInput([0, 0, 1], \"scale_by_anim_time\")", "tick")
        // Compares the step in the first tick with a step ten ticks later. The later step must be
        // at least 0 and at most half the first.
        val z = game.localPlayer.position().z
        game.run("tick")
        val first = game.localPlayer.position().z - z
        game.run("tick 10")
        val z2 = game.localPlayer.position().z
        game.run("tick")
        assertTrue(game.localPlayer.position().z - z2 in 0.0..first / 2)
    }

    @Test
    fun `with gloves a second dodge while State_PDodge is held is the in-place dodge`() {
        val game = newGame()
        game.run("hold spirit_of_fight:iron_gloves", "tick", "press dodge", "tick")
        assertEquals(setOf(sof("gloves.default.dodge")), game.localPlayer.active())
        // Lifting the buffer lock lets the second press through while State.PDodge is still held.
        game.run("notify sof.removeOwnerTag(\"State.Input.Lock.Buffer\")", "press dodge", "tick")
        assertEquals(setOf(sof("gloves.default.dodge.pos")), game.localPlayer.active())
    }

}
