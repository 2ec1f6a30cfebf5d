/*
 * Builds the Simplified Chinese (zh_cn) language file for the spirit_of_fight namespace during
 * data generation. It covers weapon control descriptions, config labels, item names, key mapping
 * names with their category, and the creative tab title. Item and key-mapping keys are read
 * through get() on registry holders, so those entries must be available when addTranslations runs.
 */
package cn.tallenia.spirit_of_fight.data

import cn.tallenia.spirit_of_fight.registry.client.SOFKeyMappings
import cn.tallenia.spirit_of_fight.registry.common.SOFItems

import net.minecraft.data.PackOutput
import net.neoforged.neoforge.common.data.LanguageProvider

/**
 * The mod id and locale passed to the superclass decide which namespace and which language file
 * these entries are written to.
 */
class SOFLanguageProvider(output: PackOutput) : LanguageProvider(output, "spirit_of_fight", "zh_cn") {

    /**
     * Each add call stores one key/value pair. NeoForge's LanguageProvider rejects a key that is
     * added twice, so every key in this method must be unique.
     */
    override fun addTranslations() {
        // Each @key[...] token holds a key mapping's name, which is the same string translated
        // below. Renaming a mapping therefore changes both places at once. Entries are joined
        // with '\n', and the final entry has no trailing newline.
        add("combat_skill.spirit_of_fight.desc.sword", buildString {
            append("@key[key.attack] - 轻攻击").append('\n')
            append("@key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] - 伴攻").append('\n')
            // Both tokens name the same mapping, so this line describes pressing special attack
            // twice in a row.
            append("@key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] + @key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] - 伴攻派生")
                .append('\n')
            append("@key[${SOFKeyMappings.DODGE.get().name}] - 闪避")
        })

        add("combat_skill.spirit_of_fight.desc.hammer", buildString {
            append("@key[key.attack] - 轻攻击").append('\n')
            append("@key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] - 换势攻击")
                .append('\n')
            append("@key[${SOFKeyMappings.DODGE.get().name}] - 闪避")

        })

        add("combat_skill.spirit_of_fight.desc.gloves", buildString {
            append("@key[key.attack] - 轻攻击").append('\n')
            append("@key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] - 每段轻攻击中使用派生为腿法攻击")
                .append('\n')
            append("@key[${SOFKeyMappings.DODGE.get().name}] - 闪避").append('\n')
            // Similarly, two dodge tokens describe a double press of dodge.
            append("@key[${SOFKeyMappings.DODGE.get().name}] + @key[${SOFKeyMappings.DODGE.get().name}] - 原地闪避")
        })

        add("combat_skill.spirit_of_fight.desc.bow", buildString {
            append("@key[key.attack] - 轻攻击").append('\n')
            append("@key[${SOFKeyMappings.SPECIAL_ATTACK.get().name}] - 换势攻击")
                .append('\n')
            append("@key[${SOFKeyMappings.DODGE.get().name}] - 闪避")

        })

        // The axe description has only two lines because there is no special-attack entry for it.
        add("combat_skill.spirit_of_fight.desc.axe", buildString {
            append("@key[key.attack] - 轻攻击")
                .append('\n')
            append("@key[${SOFKeyMappings.DODGE.get().name}] - 闪避")
        })

        // These config keys are literal strings, so a rename elsewhere will not update them.
        add("config.spirit_of_fight.entity_poise", "实体韧性")
        add("config.spirit_of_fight.handheld_state_animation", "物品持有时状态动画")

        // descriptionId makes each key follow the item's registered id, so the item registry and
        // this file stay in step.
        add(SOFItems.LEATHER_GLOVES.get().descriptionId, "皮革拳套")
        add(SOFItems.IRON_GLOVES.get().descriptionId, "铁拳套")
        add(SOFItems.GOLDEN_GLOVES.get().descriptionId, "金拳套")
        add(SOFItems.DIAMOND_GLOVES.get().descriptionId, "钻石拳套")
        add(SOFItems.NETHERITE_GLOVES.get().descriptionId, "下界合金拳套")
        add(SOFItems.WOODEN_WARHAMMER.get().descriptionId, "木战锤")
        add(SOFItems.STONE_WARHAMMER.get().descriptionId, "石战锤")
        add(SOFItems.IRON_WARHAMMER.get().descriptionId, "铁战锤")
        add(SOFItems.GOLDEN_WARHAMMER.get().descriptionId, "金战锤")
        add(SOFItems.DIAMOND_WARHAMMER.get().descriptionId, "钻石战锤")
        add(SOFItems.NETHERITE_WARHAMMER.get().descriptionId, "下界合金战锤")

        add("key.categories.spirit_of_fight", "战魂")
        add(SOFKeyMappings.SPECIAL_ATTACK.get().name, "特殊攻击")
        add(SOFKeyMappings.DODGE.get().name, "闪避")
        add(SOFKeyMappings.LOCK_ON.get().name, "锁定")
        add(SOFKeyMappings.SKILL_TOOLTIP.get().name, "开关技能提示")

        add("creative_mode_tab.spirit_of_fight.main", "战魂")
    }
}
