/*
 * Runs the data generator into a temporary directory and counts the generated files by folder. It
 * then starts a game to check that the registries hold what was written. A second test round-trips
 * a combo graph and an attack ability serializer through their codecs. It also checks that a
 * condition of unknown type makes graph parsing fail.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.animation.model.ModelIndex
import cn.tallenia.spark_core.gas.GameplayTagContainer
import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraph
import cn.tallenia.spirit_of_fight.skill.AttackAbility
import com.google.gson.JsonParser
import com.mojang.serialization.JsonOps
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import net.minecraft.resources.ResourceLocation
import net.neoforged.fml.loading.GameLauncher

class DataGenTest {

    /**
     * Lists the regular files under the given subfolder as paths relative to it, or an empty list
     * if the folder does not exist. The use block closes the stream from Files.walk.
     */
    private fun Path.names(sub: String) = resolve(sub).let { d -> if (!d.exists()) listOf() else Files.walk(d).use { s -> s.filter(Files::isRegularFile).map { d.relativize(it).toString() }.toList() } }

    @Test
    fun `data writes recipes, ability types, graphs, language, tags and models that play reads back`() {
        val dir = createTempDirectory("sof-data")
        GameLauncher.data(dir)
        // Nine recipes are written under the mod's namespace, and two smithing recipes under
        // minecraft.
        assertEquals(9, dir.names("data/spirit_of_fight/recipe").size)
        assertEquals(setOf("netherite_gloves_smithing.json", "netherite_warhammer_smithing.json"), dir.names("data/minecraft/recipe").toSet())
        val abilities = dir.names("data/spirit_of_fight/spark_core/ability_type")
        // Only the sword has guard-point ability types, one for default and one for special.
        assertEquals(listOf("sword/sword.default.gp.json", "sword/sword.special.gp.json"), abilities.filter { ".gp." in it }.sorted())
        // Every in-place dodge type lives under gloves.
        assertTrue(abilities.filter { "dodge.pos" in it }.all { it.startsWith("gloves/") })
        assertEquals(listOf("bow/bow.default.combo.4.json"), abilities.filter { "combo.4" in it })
        // One graph per weapon family, five in all, matching the registry count checked after
        // start.
        assertEquals(setOf("sword.json", "hammer.json", "axe.json", "gloves.json", "bow.json"), dir.names("data/spirit_of_fight/spirit_of_fight/combo_graph").toSet())
        val lang = JsonParser.parseString(dir.resolve("assets/spirit_of_fight/lang/zh_cn.json").readText()).asJsonObject
        listOf("key.spirit_of_fight.lock_on", "item.spirit_of_fight.iron_gloves", "combat_skill.spirit_of_fight.desc.bow").forEach { assertTrue(lang.has(it), it) }
        // Five item tags and eleven item models are written, while no block tags and no
        // sounds.json are.
        assertEquals(5, dir.names("data/spirit_of_fight/tags/item").size)
        assertEquals(11, dir.names("assets/spirit_of_fight/models/item").size)
        assertFalse(dir.resolve("data/spirit_of_fight/tags/block").exists())
        assertFalse(dir.resolve("assets/spirit_of_fight/sounds.json").exists())

        val game = newGame()
        // The loaded registry holds as many ability types as there are generated files.
        assertEquals(abilities.size, game.registryAccess.registryOrThrow(cn.tallenia.spark_core.registry.common.SparkRegistries.ABILITY_TYPE).size())
        assertEquals(5, game.registryAccess.registryOrThrow(ComboGraph.REGISTRY_KEY).size())
    }

    @Test
    fun `a graph and an ability type are read back as written, a condition of unknown type is refused`() {
        val graph = newGame().registryAccess.registryOrThrow(ComboGraph.REGISTRY_KEY).get(sof("hammer"))!!
        val json = ComboGraph.CODEC.encodeStart(JsonOps.INSTANCE, graph).getOrThrow()
        // Encoding, parsing and re-encoding the hammer graph gives equal JSON, so a round trip
        // keeps everything the first encoding wrote.
        assertEquals(json, ComboGraph.CODEC.encodeStart(JsonOps.INSTANCE, ComboGraph.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()).getOrThrow())

        // A serializer built by hand with the single tag sof keeps its animation name and tag
        // through the codec.
        val serializer = AttackAbility.Serializer(AnimIndex(ModelIndex("entity", ResourceLocation.withDefaultNamespace("player")), "sword.default.combo.1"), GameplayTagContainer(mutableSetOf("sof".toGameplayTag())))
        val codec = AttackAbility.Serializer.CODEC.codec()
        val written = codec.encodeStart(JsonOps.INSTANCE, serializer).getOrThrow()
        val read = codec.parse(JsonOps.INSTANCE, written).getOrThrow()
        assertEquals("sword.default.combo.1", read.animIndex.name)
        assertTrue(read.tags.has("sof".toGameplayTag()))

        // Renaming the has_tag condition type to an unregistered one makes parsing the whole graph
        // report an error.
        val bad = JsonParser.parseString(json.toString().replace("spark_core:has_tag", "spirit_of_fight:unknown"))
        assertTrue(ComboGraph.CODEC.parse(JsonOps.INSTANCE, bad).isError)
    }

}
