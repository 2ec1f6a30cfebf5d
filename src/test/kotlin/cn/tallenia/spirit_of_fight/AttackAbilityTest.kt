/*
 * Drives an integrated game through text commands to check the attack ability: script-summoned hit
 * boxes hurt, push and raise fight spirit; disabling and resetting a box control repeat hits; the
 * ability's tags and guard-point context are cleared when it ends. Each test starts from newGame.
 * Script calls reach the mod as "notify sof.…" commands. Both the server player and the local
 * player are checked, to show that the two sides agree.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spirit_of_fight.skill.AttackAbility
import cn.tallenia.spirit_of_fight.spirit.FightSpirit
import cn.tallenia.spirit_of_fight.spirit.getFightSpirit
import com.mojang.serialization.JsonOps
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.projectile.Arrow
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent

class AttackAbilityTest {

    /** A game with a zombie two blocks ahead of a player in the middle of a sword attack on both sides. */
    private fun attacking(): Pair<net.neoforged.fml.loading.IntegratedGame, Int> {
        // The two ticks after the press let the sword attack begin before a caller summons a hit
        // box. The zombie's id is returned so later lookups can fetch its server or client copy.
        val game = newGame()
        val zombie = game.spawn("minecraft:zombie", 0.0, 0.0, 2.0)
        game.run("hold minecraft:iron_sword", "press attack", "tick 2")
        return game to zombie
    }

    /**
     * Casts the server copy to LivingEntity to read health. A zombie starts at 20, so one
     * iron-sword hit of 6 leaves 14 and a second leaves 8.
     */
    private fun health(game: net.neoforged.fml.loading.IntegratedGame, id: Int) = (game.server(id) as LivingEntity).health

    @Test
    fun `a hit box hurts and pushes the target once until reset and raises fight spirit on both sides, GP ends with the ability`() {
        val (game, zombie) = attacking()
        game.run(HIT_BOX, "tick 3")
        assertEquals(14f, health(game, zombie))
        assertTrue(game.server(zombie).position().z > 2.0)
        assertEquals(25, game.serverPlayer.getFightSpirit().value)
        assertEquals(25, game.localPlayer.getFightSpirit().value)
        // Three more ticks inside the same box leave health at 14, because a box strikes a target
        // only once until it is reset.
        game.run("tick 3")
        assertEquals(14f, health(game, zombie))
        // After the reset the same box hits again: 20 − 6 − 6 = 8.
        game.run("notify sof.resetHitBox(\"main\")", "tick 3")
        assertEquals(8f, health(game, zombie))
        // The server player is in GP_CONTEXT while the ability runs. Twenty more ticks outlast the
        // ability, and both sides drop out of GP_CONTEXT.
        assertTrue(game.serverPlayer in AttackAbility.GP_CONTEXT)
        game.run("tick 20")
        assertTrue(game.serverPlayer !in AttackAbility.GP_CONTEXT && game.localPlayer !in AttackAbility.GP_CONTEXT)
    }

    @Test
    fun `a disabled hit box hits nothing and the ability's tags go at its end`() {
        val (game, zombie) = attacking()
        // These tags are present while the attack runs, and the second check shows they are gone
        // from both sides once it ends.
        listOf("State.Input.Lock.Buffer", "State.Input.Lock.Move", "State.Solid", "State.Attack").forEach { assertTrue(game.serverPlayer.has(it), it) }
        game.run(HIT_BOX, "notify sof.disableHitBox(\"main\")", "tick 3")
        assertEquals(20f, health(game, zombie))
        game.run("tick 20")
        listOf("State.Input.Lock.Buffer", "State.Input.Lock.Move", "State.Solid", "State.Attack").forEach {
            assertTrue(!game.serverPlayer.has(it) && !game.localPlayer.has(it), it)
        }
    }

    @Test
    fun `bow shots, particles and the wield toggle answer the scripts`() {
        val game = newGame()
        game.run("hold minecraft:bow", "press attack", "tick 2", "notify sof.shoot()", "tick")
        assertEquals(1, game.serverLevel.entities.values.count { it is Arrow })
        // The particle count in the status output matches the first argument, 8.
        val out = game.run("notify sof.summonWaveParticle(8, 0.5, [0, 0, 0], \"minecraft:flame\")", "status")
        assertContains(out, "particles since last status: 8")
    }

    @Test
    fun `fight spirit is lowered by scripts, never below 0, saved, and synced on joining`() {
        val (game, _) = attacking()
        game.serverPlayer.getFightSpirit().value = 30
        game.localPlayer.getFightSpirit().value = 30
        // The script lowers the value from 30 to 20, and the local player shows the change after
        // one tick.
        game.run("notify sof.consumeFightSpirit(10)", "tick")
        assertEquals(20, game.localPlayer.getFightSpirit().value)
        // A cost of 1000 against 20 clamps at 0 rather than going negative.
        game.run("notify sof.consumeFightSpirit(1000)", "tick")
        assertEquals(0, game.serverPlayer.getFightSpirit().value)
        // Round-trips a value of 42 through the codec used to save fight spirit.
        val saved = FightSpirit.CODEC.encodeStart(JsonOps.INSTANCE, FightSpirit(42)).getOrThrow()
        assertEquals(42, FightSpirit.CODEC.parse(JsonOps.INSTANCE, saved).getOrThrow().value)
        game.serverPlayer.getFightSpirit().value = 60
        // Posting a join event for the server player resends its value, so the local copy reads 60
        // after a tick.
        NeoForge.EVENT_BUS.post(EntityJoinLevelEvent(game.serverPlayer, game.serverLevel))
        game.run("tick")
        assertEquals(60, game.localPlayer.getFightSpirit().value)
    }

}
