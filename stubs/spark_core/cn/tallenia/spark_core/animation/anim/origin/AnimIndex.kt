// Stand-in for the spark_core library: names an animation of a model.
package cn.tallenia.spark_core.animation.anim.origin

import cn.tallenia.spark_core.animation.model.ModelIndex
import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

data class AnimIndex(val model: ModelIndex, val name: String) {
    companion object {
        val CODEC: Codec<AnimIndex> = RecordCodecBuilder.create { it.group(
            ModelIndex.CODEC.fieldOf("model").forGetter(AnimIndex::model),
            Codec.STRING.fieldOf("name").forGetter(AnimIndex::name)
        ).apply(it, ::AnimIndex) }
    }
}
