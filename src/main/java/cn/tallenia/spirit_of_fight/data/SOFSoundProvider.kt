package cn.tallenia.spirit_of_fight.data

import net.minecraft.data.PackOutput
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider

class SOFSoundProvider(output: PackOutput, existingFileHelper: ExistingFileHelper) : SoundDefinitionsProvider(output, "spirit_of_fight", existingFileHelper) {

    /**
     * The mod plays no sound of its own, so it defines none.
     */
    override fun registerSounds() {
    }

}
