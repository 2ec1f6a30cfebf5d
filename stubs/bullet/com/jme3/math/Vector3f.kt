// Stand-in for the Bullet (jME) binding: a plain float vector.
package com.jme3.math

data class Vector3f(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f, @JvmField var z: Float = 0f)
