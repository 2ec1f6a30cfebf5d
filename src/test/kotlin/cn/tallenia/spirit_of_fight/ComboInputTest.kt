/*
 * Checks the client-side combo graph. Key presses wait in an input buffer, the held item's graph
 * takes the first transition whose condition holds, and the graph returns to idle once abilities
 * end. Most steps first lift the State.Input.Lock.Buffer tag through a script call, because a
 * locked buffer holds presses back. Other tests check that the graph follows the held item, that
 * movement and camera locks act on the player, and the fight-spirit condition's threshold.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraph
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraphController
import cn.tallenia.spirit_of_fight.combo_graph.conditions.HasFightSpiritCondition
import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags
import cn.tallenia.spirit_of_fight.spirit.getFightSpirit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ComboInputTest {

    /**
     * Script call that removes the buffer lock an attack puts on its owner, so the next buffered
     * press can be read.
     */
    private val unlock = "notify sof.removeOwnerTag(\"State.Input.Lock.Buffer\")"

    /**
     * A fresh game holding an iron sword, with one tick run before any press.
     */
    private fun sword() = newGame().apply { run("hold minecraft:iron_sword", "tick") }

    /**
     * Name of the local controller's current node, such as "default.idle".
     */
    private fun node() = PlayerLocalController.currentController.toString()

    @Test
    fun `keys drive the held sword's combo graph and it returns to idle when the ability ends`() {
        val game = sword()
        game.run("press attack", "tick")
        assertEquals(setOf(sof("sword.default.combo.1")), game.localPlayer.active())
        game.run(unlock, "press attack", "tick 2")
        // The second combo is checked on the server player, showing the press reached both sides.
        assertEquals(setOf(sof("sword.default.combo.2")), game.serverPlayer.active())
        game.run(unlock, "press special_attack", "tick")
        assertEquals(setOf(sof("sword.default.switch")), game.localPlayer.active())
        game.run(unlock, "press dodge", "tick")
        assertEquals(setOf(sof("sword.default.dodge")), game.localPlayer.active())
        // Twenty-five ticks outlast the dodge, leaving the graph at idle with no active ability.
        game.run("tick 25")
        assertEquals("default.idle", node())
        assertTrue(game.localPlayer.active().isEmpty())
    }

    @Test
    fun `the first transition whose condition holds is taken, in declaration order`() {
        val game = sword()
        // With both State.Jump and State.Move.Sprint present, the jump attack wins, which the test
        // title ties to the order in which transitions are declared.
        game.localPlayer.gameplayTags += "State.Jump".toGameplayTag()
        game.localPlayer.gameplayTags += "State.Move.Sprint".toGameplayTag()
        game.run("press attack", "tick")
        assertEquals(setOf(sof("sword.default.jump")), game.localPlayer.active())
    }

    @Test
    fun `a press waits while the buffer is locked, and is dropped once expired`() {
        val game = sword()
        // The second press arrives while combo 1 holds the buffer lock. Three ticks later it is
        // still waiting, and lifting the lock lets it through as combo 2.
        game.run("press attack", "tick", "press attack", "tick 3")
        assertEquals(setOf(sof("sword.default.combo.1")), game.localPlayer.active())
        game.run(unlock, "tick")
        assertEquals(setOf(sof("sword.default.combo.2")), game.localPlayer.active())
        // A press left 12 ticks in the buffer has expired by the time the lock lifts, so combo 2
        // stays the active ability.
        game.run("press attack", "tick 12", unlock, "tick")
        assertEquals(setOf(sof("sword.default.combo.2")), game.localPlayer.active())
    }

    @Test
    fun `the graph follows the held item`() {
        val game = newGame()
        // With an axe, special_attack starts nothing, while attack starts the axe's first combo.
        game.run("hold minecraft:iron_axe", "tick", "press special_attack", "tick")
        assertTrue(game.localPlayer.active().isEmpty())
        game.run("press attack", "tick")
        assertEquals(setOf(sof("axe.default.combo.1")), game.localPlayer.active())
        game.run("hold minecraft:stick", "tick")
        // A stick has no combo graph, so no controller is left.
        assertEquals(null, PlayerLocalController.currentController)
    }

    @Test
    fun `the state tags follow the player, and the locks hold its movement and view`() {
        val game = newGame()
        game.run("press jump", "tick")
        assertTrue(game.localPlayer.has("State.Jump"))
        // State.Jump is gone after 15 ticks.
        game.run("tick 15")
        assertFalse(game.localPlayer.has("State.Jump"))
        game.run("hold sprint", "hold forward", "tick 2")
        assertTrue(game.localPlayer.has("State.Move.Sprint"))
        game.localPlayer.gameplayTags += SOFGameplayTags.INPUT_LOCK_MOVE
        // After ten ticks under INPUT_LOCK_MOVE, one more tick moves the player less than 0.01
        // along z, even with sprint and forward held.
        game.run("tick 10")
        val z = game.localPlayer.position().z
        game.run("tick")
        assertEquals(z, game.localPlayer.position().z, 0.01)
        game.localPlayer.gameplayTags += SOFGameplayTags.INPUT_LOCK_CAMERA
        // Under the camera lock, a look command to yaw 90 leaves yRot at 0.
        game.run("look 90 0")
        assertEquals(0f, game.localPlayer.yRot)
    }

    @Test
    fun `HasFightSpiritCondition holds from its amount up`() {
        val game = newGame()
        // Builds a controller on the registry's sword graph only to pass to check.
        val controller = ComboGraphController(game.localPlayer, game.registryAccess.registryOrThrow(ComboGraph.REGISTRY_KEY).get(sof("sword"))!!)
        val spirit = game.localPlayer.getFightSpirit()
        // The values 99, 100 and 101 test each side of the threshold 100: the condition fails
        // below it and holds at 100 and above.
        spirit.value = 99
        assertFalse(HasFightSpiritCondition(100).check(controller))
        spirit.value = 100
        assertTrue(HasFightSpiritCondition(100).check(controller))
        spirit.value = 101
        assertTrue(HasFightSpiritCondition(100).check(controller))
    }

}
