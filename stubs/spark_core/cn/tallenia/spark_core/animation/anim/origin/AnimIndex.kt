// Stand-in for the spark_core library: animation names.
package cn.tallenia.spark_core.animation.anim.origin

import cn.tallenia.spark_core.animation.model.ModelIndex
import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

class AnimIndex(val model: ModelIndex, val name: String) {
    companion object {
        val CODEC: Codec<AnimIndex> = RecordCodecBuilder.create { it.group(ModelIndex.CODEC.fieldOf("model").forGetter(AnimIndex::model),
            Codec.STRING.fieldOf("name").forGetter(AnimIndex::name)).apply(it, ::AnimIndex) }
    }
}
