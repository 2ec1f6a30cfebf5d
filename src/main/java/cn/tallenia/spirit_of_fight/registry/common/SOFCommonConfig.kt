/*
 * Builds a server config spec holding three string lists under a spirit_of_fight section, and
 * turns each list into a lookup map whenever a getter is called. Every entry is a key=value
 * string: the getters split it at "=", parse the left side into an id or tag key, and keep the
 * right side as a number or text. Kotlin runs property initializers and init blocks in source
 * order, so push runs before the three definitions, pop runs after them, and spec is built last.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spark_core.util.parseResOrTag
import cn.tallenia.spirit_of_fight.data.SOFItemTags
import com.mojang.datafixers.util.Either
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.neoforged.fml.ModContainer
import net.neoforged.fml.config.ModConfig
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.client.gui.ConfigurationScreen
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.common.ModConfigSpec

object SOFCommonConfig {

    private val builder = ModConfigSpec.Builder()

    init {
        builder.push("spirit_of_fight")
    }

    /**
     * The validator accepts any string that contains "=", and new list entries in the editor start
     * as "minecraft:new=0".
     */
    private val entityDefaultPoise = builder
        .translation("config.spirit_of_fight.entity_poise")
        .defineList("EntityDefaultPoiseValue",
            listOf("minecraft:zombie=25", "minecraft:husk=25"),
            { "minecraft:new=0" },
            { it is String && it.contains("=") }
        )

    /**
     * Each default entry pairs one of the mod's item tag locations, prefixed with "#", with an
     * animation name.
     */
    private val itemHeldAnims = builder
        .translation("config.spirit_of_fight.handheld_state_animation")
        .defineList("HandheldStateAnimation",
            listOf(
                "#" + SOFItemTags.SWORD.location() + "=sword",
                "#" + SOFItemTags.HAMMER.location() + "=hammer",
                "#" + SOFItemTags.GLOVES.location() + "=gloves",
                "#" + SOFItemTags.BOW.location() + "=bow",
                "#" + SOFItemTags.AXE.location() + "=axe",
            ),
            { "minecraft:new=new" },
            { it is String && it.contains("=") }
        )

    /**
     * The keys here have no "#" prefix because getCombatSkillDescriptions reads them with
     * ResourceLocation.parse rather than parseResOrTag.
     */
    private val combatSkillDescriptions = builder
        .translation("config.spirit_of_fight.combat_skill_description")
        .defineList("CombatSkillDescription",
            listOf(
                SOFItemTags.SWORD.location().toString() + "=combat_skill.spirit_of_fight.desc.sword",
                SOFItemTags.HAMMER.location().toString() + "=combat_skill.spirit_of_fight.desc.hammer",
                SOFItemTags.GLOVES.location().toString() + "=combat_skill.spirit_of_fight.desc.gloves",
                SOFItemTags.BOW.location().toString() + "=combat_skill.spirit_of_fight.desc.bow",
                SOFItemTags.AXE.location().toString() + "=combat_skill.spirit_of_fight.desc.axe",
            ),
            { "minecraft:new=new" },
            { it is String && it.contains("=") }
        )

    init {
        builder.pop()
    }

    val spec = builder.build()

    /**
     * For example, "minecraft:zombie=25" becomes the key parsed from "minecraft:zombie" mapped to
     * 25. Each call reads the current config values and builds a fresh map.
     */
    fun getEntityDefaultPoise() = buildMap<Either<ResourceLocation, TagKey<EntityType<*>>>, Int> {
        entityDefaultPoise.get().forEach {
            // Only the pieces at index 0 and 1 are used, so in "a=b=c" the "c" is dropped. A value
            // that is not an integer makes toInt throw, and a repeated key overwrites the earlier
            // entry.
            val split = it.split("=")
            put(split[0].parseResOrTag(Registries.ENTITY_TYPE), split[1].toInt())
        }
    }

    /**
     * Left sides go through parseResOrTag with the item registry key, and right sides are kept as
     * the animation name text.
     */
    fun getItemHeldAnims() = buildMap<Either<ResourceLocation, TagKey<Item>>, String> {
        itemHeldAnims.get().forEach {
            val split = it.split("=")
            put(split[0].parseResOrTag(Registries.ITEM), split[1])
        }
    }

    /**
     * ResourceLocation.parse throws on a malformed id, and a key that appears twice keeps its last
     * description.
     */
    fun getCombatSkillDescriptions() = buildMap<ResourceLocation, String> {
        combatSkillDescriptions.get().forEach {
            val split = it.split("=")
            put(ResourceLocation.parse(split[0]), split[1])
        }
    }

    @JvmStatic
    fun register(modContainer: ModContainer) {
        // The spec is registered as a SERVER config.
        modContainer.registerConfig(ModConfig.Type.SERVER, spec)
        // ConfigurationScreen is a client GUI class, so the screen factory is registered only when
        // running on the client distribution.
        if (FMLEnvironment.dist.isClient) {
            modContainer.registerExtensionPoint(IConfigScreenFactory::class.java, IConfigScreenFactory { container, parent -> ConfigurationScreen(container, parent) })
        }
    }

}
