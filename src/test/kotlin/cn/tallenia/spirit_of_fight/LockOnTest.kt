/*
 * Checks the client lock-on. The key binds the zombie nearest the view centre inside a cone, and
 * the camera eases toward it. A four-vertex marker with a nine-frame texture is drawn. A removed
 * target hands the lock to another, and moving past 64 blocks or a second press releases it.
 * LockOnController keeps its target across games, so every test ends by unbinding.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spirit_of_fight.lock_on.LockOnController
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.client.Minecraft
import net.minecraft.util.Mth

class LockOnTest {

    /**
     * The renderer's main camera, read again on each access.
     */
    private val camera get() = Minecraft.getInstance().gameRenderer.mainCamera

    @AfterTest
    fun unbind() {
        // The controller outlives each game, and without this a bound target would carry into the
        // next test.
        if (LockOnController.hasTarget) LockOnController.deBind()
    }

    @Test
    fun `the lock-on key binds the centred zombie, the camera eases to it, the marker is drawn, a second press unbinds`() {
        val game = newGame()
        val centred = game.spawn("minecraft:zombie", 1.0, 0.0, 10.0)
        // A second zombie further off centre, at x 4, is not chosen.
        game.spawn("minecraft:zombie", 4.0, 0.0, 10.0)
        game.run("press lock_on", "tick")
        assertEquals(game.client(centred), LockOnController.getTarget())
        val first = camera.xRot
        game.run("tick 3")
        // Within three ticks the camera pitch rises and its yaw turns negative, toward the target,
        // and the player's yaw follows.
        assertTrue(camera.xRot > first && camera.yRot < 0f)
        assertTrue(game.localPlayer.yRot < 0f)
        val frame = game.run("status")
        assertContains(frame, "vertices in the last frame: 4 [entity_cutout(spirit_of_fight:textures/particle/lock_on.png) x4]")
        // Frames run down the 9-frame sheet, two ticks each, by the target's age.
        val v = (game.client(centred).tickCount % 18 / 2) / 9f
        // For a target age of 5 ticks: 5 % 18 = 5, 5 / 2 = 2, so v = 2/9 ≈ 0.222.
        assertContains(frame, "uv=(0.000, %.3f)".format(v))
        game.run("press lock_on", "tick")
        assertNull(LockOnController.getTarget())
        game.run("tick 20")
        // After unbinding, 20 ticks bring the camera pitch back to the player's own pitch within
        // 0.1.
        assertEquals(game.localPlayer.xRot, camera.xRot, 0.1f)
    }

    @Test
    fun `only entities inside the view cone are chosen`() {
        val game = newGame()
        // One zombie is behind the player and one is far to the side. Neither is in the cone, so
        // nothing binds.
        game.spawn("minecraft:zombie", 0.0, 0.0, -10.0)
        game.spawn("minecraft:zombie", 10.0, 0.0, 5.0)
        game.run("press lock_on", "tick")
        assertNull(LockOnController.getTarget())
    }

    @Test
    fun `a removed target passes the lock to the nearest one in range, and past 64 blocks the lock drops`() {
        val game = newGame()
        val centred = game.spawn("minecraft:zombie", 1.0, 0.0, 10.0)
        val other = game.spawn("minecraft:zombie", 4.0, 0.0, 10.0)
        game.run("press lock_on", "tick", "remove $centred", "tick")
        assertEquals(game.client(other), LockOnController.getTarget())
        // At z −60 the remaining target at (4, 0, 10) is about 70 blocks away, past 64.
        game.localPlayer.setPos(0.0, 0.0, -60.0)
        game.run("tick")
        assertNull(LockOnController.getTarget())
    }

    @Test
    fun `sprinting while locked steers the player along its input`() {
        val game = newGame()
        game.spawn("minecraft:zombie", 0.0, 0.0, 10.0)
        game.run("press lock_on", "tick 5", "hold sprint", "hold left", "tick")
        // Holding left while sprinting turns the player to the camera yaw minus 90, within one
        // degree.
        assertEquals(Mth.wrapDegrees(camera.yRot - 90f), game.localPlayer.yRot, 1f)
    }

}
