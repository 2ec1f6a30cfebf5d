// Stand-in for the spark_core library: physics body owners.
package cn.tallenia.spark_core.physics

import net.minecraft.world.phys.Vec3

interface PhysicsHost
fun Vec3.toBVector3f() = com.jme3.math.Vector3f(x.toFloat(), y.toFloat(), z.toFloat())
