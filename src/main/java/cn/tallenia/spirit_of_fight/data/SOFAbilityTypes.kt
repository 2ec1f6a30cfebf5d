/*
 * Builds the ability type entries for the player's weapon move sets as data-generation output.
 * buildAbilities calls addCommon for the melee weapons and gloves and calls bow for the bow, once
 * per tag and wield pair. Each helper passes a fixed list of keys shaped "tag.wield.move" to the
 * inherited add, pairing each key with an AttackAbility or DodgeAbility serializer. Every
 * serializer points at a player entity animation whose name is built from the same key, and
 * carries a new tag container holding only "sof". The helpers keep no state of their own between
 * calls.
 */
package cn.tallenia.spirit_of_fight.data

import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.animation.model.ModelIndex
import cn.tallenia.spark_core.gas.AbilityTypeDataProvider
import cn.tallenia.spark_core.gas.GameplayTagContainer
import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.util.MoveDirection
import cn.tallenia.spirit_of_fight.skill.AttackAbility
import cn.tallenia.spirit_of_fight.skill.DodgeAbility

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.PackOutput
import net.minecraft.world.entity.EntityType

class SOFAbilityTypes(
    output: PackOutput
): AbilityTypeDataProvider(output, "spirit_of_fight.default", "spirit_of_fight") {

    /**
     * Each call expands one tag and wield pair into its entries. Sword yields nine (gp, three
     * combos, switch, switch.success, sprint, jump and dodge). Axe and hammer yield eight. Gloves
     * yield nine because of the extra dodge.pos entry. Axe appears here only with the default
     * wield.
     */
    override fun buildAbilities() {
        addCommon("sword", "default")
        addCommon("axe", "default")
        addCommon("sword", "special")
        addCommon("hammer", "default")
        addCommon("hammer", "special")
        // The third argument true gives the gloves' dodge a float of 0.15 in place of 0 and adds
        // the dodge.pos entry.
        addCommon("gloves", "default", true)
        addCommon("gloves", "special", true)
        // The bow goes through its own builder. Default yields six entries (four combos, switch
        // and dodge) and special yields seven (three combos, switch, sprint, jump and dodge). The
        // bow gets no switch.success entry, and its dodge float is always 0.
        bow("bow", "default")
        bow("bow", "special")
    }

    /**
     * Registers the bow move set for one wield by branching on the wield string. Any wield other
     * than "default" or "special" gets only combos 1 to 3, switch and dodge. Every entry passes
     * the same third argument, "$tag/", for example "bow/".
     */
    fun bow(tag: String, wield: String) {
        add(
            id("$tag.$wield.combo.1"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.1"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.combo.2"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.2"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.combo.3"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.3"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        // Only the default wield gets a fourth combo step.
        if (wield == "default") {
            add(
                id("$tag.$wield.combo.4"),
                AttackAbility.Serializer(
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.combo.4"
                    ),
                    buildTagContainer("sof")
                ),
                "$tag/"
            )
        }
        add(
            id("$tag.$wield.switch"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.switch"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        // Sprint and jump attacks are added here only for the special wield, whereas addCommon
        // adds them for every wield.
        if (wield == "special") {
            add(
                id("$tag.$wield.sprint"),
                AttackAbility.Serializer(
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.sprint"
                    ),
                    buildTagContainer("sof")
                ),
                "$tag/"
            )
            add(
                id("$tag.$wield.jump"),
                AttackAbility.Serializer(
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.jump"
                    ),
                    buildTagContainer("sof")
                ),
                "$tag/"
            )
        }
        // The four AnimIndex arguments take the key plus the serializedName of FORWARD, BACKWARD,
        // LEFT and RIGHT, in that order. So "bow.default.dodge" names four animations, one per
        // direction suffix.
        add(
            id("$tag.$wield.dodge"),
            DodgeAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.FORWARD.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.BACKWARD.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.LEFT.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.RIGHT.serializedName}"
                ),
                0f,
                buildTagContainer("sof")
            ),
            "$tag/"
        )
    }

    /**
     * Registers the shared melee move set for one tag and wield. For every attack entry the
     * registered key and the animation name are the same string, so renaming a move changes both.
     * All entries for a weapon share the third argument "$tag/", for example "sword/".
     */
    private fun addCommon(tag: String, wield: String, pDodge: Boolean = false) {
        // Only the sword gets the gp entry, and it is added before the combos.
        if (tag == "sword") {
            add(
                id("$tag.$wield.gp"),
                AttackAbility.Serializer(
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.gp"
                    ),
                    buildTagContainer("sof")
                ),
                "$tag/"
            )
        }
        add(
            id("$tag.$wield.combo.1"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.1"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.combo.2"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.2"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.combo.3"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.combo.3"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.switch"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.switch"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        // switch.success is a separate AttackAbility with its own animation, and only this helper
        // builds it.
        add(
            id("$tag.$wield.switch.success"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.switch.success"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.sprint"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.sprint"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        add(
            id("$tag.$wield.jump"),
            AttackAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.jump"
                ),
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        // The float argument is 0.15 when pDodge is set and 0 otherwise. So gloves get 0.15, while
        // sword, axe and hammer get 0.
        add(
            id("$tag.$wield.dodge"),
            DodgeAbility.Serializer(
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.FORWARD.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.BACKWARD.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.LEFT.serializedName}"
                ),
                AnimIndex(
                    ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                    "$tag.$wield.dodge.${MoveDirection.RIGHT.serializedName}"
                ),
                if (pDodge) 0.15f else 0f,
                buildTagContainer("sof")
            ),
            "$tag/"
        )
        // With pDodge a second dodge entry, "dodge.pos", is added. Its first two direction slots,
        // which hold forward and backward in the main dodge, both use the "pos.down" animation.
        // Its last two slots use the LEFT and RIGHT serialized names, and its float stays 0.
        if (pDodge) {
            add(
                id("$tag.$wield.dodge.pos"),
                DodgeAbility.Serializer(
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.dodge.pos.down"
                    ),
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.dodge.pos.down"
                    ),
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.dodge.pos.${MoveDirection.LEFT.serializedName}"
                    ),
                    AnimIndex(
                        ModelIndex("entity", BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER)),
                        "$tag.$wield.dodge.pos.${MoveDirection.RIGHT.serializedName}"
                    ),
                    0f,
                    buildTagContainer("sof")
                ),
                "$tag/"
            )
        }
    }

    /**
     * Turns each string into a gameplay tag and gathers the tags in a new mutable set, so tags
     * that compare equal are kept once. Calling with no names yields an empty container. Each call
     * makes its own set, so no two entries share a container.
     */
    private fun buildTagContainer(vararg tags: String): GameplayTagContainer {
        // The mapped list becomes an array only so it can be spread into mutableSetOf's varargs.
        return GameplayTagContainer(mutableSetOf(*tags.map { it.toGameplayTag() }.toTypedArray()))
    }

}
