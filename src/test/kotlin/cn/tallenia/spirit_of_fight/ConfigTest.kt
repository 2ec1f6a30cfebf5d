/*
 * Checks the server config written at start-up and how SOFCommonConfig reads it: entity default
 * poise, held-item style mappings and combat skill descriptions. Edited copies of the default file
 * are started through newGame's edit hook. They show that changed values take effect, that invalid
 * entries are dropped with a report line, that tag keys and plain ids are kept apart, and that a
 * non-integer poise fails when read.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spirit_of_fight.registry.common.SOFCommonConfig
import com.mojang.datafixers.util.Either
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.neoforged.fml.loading.GameLauncher
import net.neoforged.neoforge.client.gui.IConfigScreenFactory

class ConfigTest {

    /**
     * The zombie's plain id. The poise map keys plain ids as Either.left and tags as Either.right.
     */
    private val zombie = ResourceLocation.withDefaultNamespace("zombie")

    @Test
    fun `the server config file holds the three lists, and edits change what the mod reads`() {
        val text = Files.readString(newGame().configFiles.single())
        listOf("EntityDefaultPoiseValue", "HandheldStateAnimation", "CombatSkillDescription").forEach { assertContains(text, it) }
        assertEquals(25, SOFCommonConfig.getEntityDefaultPoise()[Either.left(zombie)])
        val game = newGame {
            // Raises the zombie to 40, adds "minecraft:husk" with no value, and maps a plain stick
            // id to the sword style.
            it.replace("\"minecraft:zombie=25\"", "\"minecraft:zombie=40\", \"minecraft:husk\"")
                .replace("\"#spirit_of_fight:sword=sword\"", "\"#spirit_of_fight:sword=sword\", \"minecraft:stick=sword\"")
        }
        // The husk entry has no value, so the start report lists it as dropped.
        assertContains(game.report(), "dropped invalid entry \"minecraft:husk\"")
        assertEquals(40, SOFCommonConfig.getEntityDefaultPoise()[Either.left(zombie)])
        // Given the sword mapping, the stick now starts the sword's first combo.
        game.run("hold minecraft:stick", "tick", "press attack", "tick")
        assertEquals(setOf(sof("sword.default.combo.1")), game.localPlayer.active())
        assertEquals("combat_skill.spirit_of_fight.desc.axe", SOFCommonConfig.getCombatSkillDescriptions()[sof("axe")])
        // The mod registers a config screen factory as a custom extension.
        assertTrue(GameLauncher.mods["spirit_of_fight"]!!.getCustomExtension(IConfigScreenFactory::class.java).isPresent)
    }

    @Test
    fun `a tag entry and a plain id are told apart, and the last of duplicate keys wins`() {
        // The two zombie entries share one key, and 20 is kept because it comes last.
        newGame(poise("#minecraft:undead=30", "minecraft:zombie=10", "minecraft:zombie=20"))
        val poise = SOFCommonConfig.getEntityDefaultPoise()
        assertEquals(30, poise[Either.right(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("undead")))])
        assertEquals(20, poise[Either.left(zombie)])
        // The tag entry is not also stored under a plain id with the same path.
        assertFalse(poise.containsKey(Either.left(ResourceLocation.withDefaultNamespace("undead"))))
    }

    @Test
    fun `a poise that is no integer is refused when read`() {
        newGame(poise("minecraft:zombie=strong"))
        // The bad value survives start-up, and the failure comes only when getEntityDefaultPoise
        // parses it.
        assertFailsWith<NumberFormatException> { SOFCommonConfig.getEntityDefaultPoise() }
    }

}
