/*
 * Shared helpers for the tests. They start a fresh integrated game with optional config edits,
 * send text commands and collect their output, spawn entities and return their ids, and read
 * abilities, animations and tags.
 */
package cn.tallenia.spirit_of_fight

import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.registry.common.SparkAttachments
import java.nio.file.Files
import kotlin.io.path.createTempDirectory
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.neoforged.fml.loading.GameLauncher
import net.neoforged.fml.loading.IntegratedGame

/**
 * One game directory reused by every game started without an edit.
 */
private val defaultDir = createTempDirectory("sof-game").toString()

/**
 * A fresh integrated game with the mod loaded, as `play` starts it, its server config at the defaults or,
 * given an edit, the default file edited before the start.
 */
fun newGame(edit: ((String) -> String)? = null): IntegratedGame {
    // An edit needs its own directory. A first start writes the default config there, the edit
    // rewrites that file, and a second start reads the edited version.
    System.setProperty("game.dir", if (edit == null) defaultDir else createTempDirectory("sof-config").toString())
    if (edit != null) GameLauncher.startGame().configFiles.single().let { Files.writeString(it, edit(Files.readString(it))) }
    return GameLauncher.startGame()
}

/**
 * Replaces the whole EntityDefaultPoiseValue line with the given entries, each quoted. For
 * example, poise("minecraft:zombie=50") gives EntityDefaultPoiseValue = ["minecraft:zombie=50"].
 */
fun poise(vararg entries: String): (String) -> String =
    { it.replace(Regex("EntityDefaultPoiseValue = \\[.*]"), "EntityDefaultPoiseValue = [${entries.joinToString { "\"$it\"" }}]") }

/**
 * Script call that summons the hit box named main on the rightItem part. The tests place targets
 * two blocks ahead of the player.
 */
const val HIT_BOX = "notify sof.summonHitBox(\"main\", \"rightItem\", [1, 1, 6], [0, 0, -3])"

/**
 * Runs each line as a command and joins the outputs into one string for assertions.
 */
fun IntegratedGame.run(vararg lines: String) = lines.joinToString("") { command(it) }

/**
 * Takes the new entity's id from the "spawned N" output, and fails if that text is missing.
 */
fun IntegratedGame.spawn(type: String, x: Double, y: Double, z: Double) =
    Regex("spawned (\\d+)").find(command("spawn $type $x $y $z"))!!.groupValues[1].toInt()

fun IntegratedGame.server(id: Int): Entity = serverLevel.getEntity(id)!!

fun IntegratedGame.client(id: Int): Entity = clientLevel.getEntity(id)!!

/**
 * Ids of the ability specs that are currently active.
 */
fun Entity.active() = abilitySystemComponent.allAbilitySpecs.filterValues { it.isActive }.keys

fun Entity.anims() = getData(SparkAttachments.ANIMATIONS.get()).toString()

fun Entity.has(tag: String) = gameplayTags.has(tag.toGameplayTag())

fun sof(path: String) = ResourceLocation.fromNamespaceAndPath("spirit_of_fight", path)
