// Stand-in for the spark_core library: things that play animations.
package cn.tallenia.spark_core.animation

import cn.tallenia.spark_core.animation.model.ModelController
import net.minecraft.world.entity.Entity

interface IAnimatable<T> {
    @Suppress("UNCHECKED_CAST")
    val animatable: T get() = this as T
    val modelController get() = ModelController(this)
}
interface IEntityAnimatable<T : Entity> : IAnimatable<T>
