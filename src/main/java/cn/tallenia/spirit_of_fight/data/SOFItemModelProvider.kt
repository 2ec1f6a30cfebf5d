/*
 * Generates one handheld item model per item registered under the spirit_of_fight namespace, so a
 * new item gets a model without being listed here.
 */
package cn.tallenia.spirit_of_fight.data

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.PackOutput
import net.neoforged.neoforge.client.model.generators.ItemModelProvider
import net.neoforged.neoforge.common.data.ExistingFileHelper

class SOFItemModelProvider(output: PackOutput, existingFileHelper: ExistingFileHelper) : ItemModelProvider(output, "spirit_of_fight", existingFileHelper) {

    /**
     * Every item of this mod is held like a tool.
     */
    override fun registerModels() {
        BuiltInRegistries.ITEM.keySet().filter { it.namespace == "spirit_of_fight" }.forEach { handheldItem(it) }
    }

}
