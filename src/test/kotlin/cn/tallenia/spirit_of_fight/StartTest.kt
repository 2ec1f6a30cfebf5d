/*
 * Starts a game and checks that its load report lists the mod's 11 items, the fight spirit
 * attachment, key mappings, network payloads with their directions, registry entry counts and the
 * config file. It then checks that holding a sword produces the join sync and the sword's idle
 * state animation.
 */
package cn.tallenia.spirit_of_fight

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertTrue

class StartTest {

    @Test
    fun `play loads the items, attachment, keys, payloads, registries, config and appliers`() {
        val game = newGame()
        val report = game.report()
        assertContains(report, "items (11)")
        assertContains(report, "spirit_of_fight:fight_spirit")
        listOf("special_attack", "dodge", "lock_on", "skill_tooltip").forEach { assertContains(report, "key.spirit_of_fight.$it") }
        listOf("play_hit_anim (to client)", "freeze (to client)", "fight_spirit (to client)", "wield_style (to client, to server)")
            .forEach { assertContains(report, "spirit_of_fight:$it") }
        // The registries hold 73 ability types and 5 combo graphs loaded from the mod's data.
        assertContains(report, "spark_core:ability_type: 73 entries")
        assertContains(report, "spirit_of_fight:combo_graph: 5 entries")
        assertTrue(Files.readString(game.configFiles.single()).contains("EntityDefaultPoiseValue"))
        // The appliers answer on the game bus: the join sync of fight spirit, the held item's state animation.
        val out = game.run("hold minecraft:iron_sword", "tick")
        assertContains(out, "spirit_of_fight:fight_spirit -> client")
        assertContains(out, "sword.default.idle")
    }

}
