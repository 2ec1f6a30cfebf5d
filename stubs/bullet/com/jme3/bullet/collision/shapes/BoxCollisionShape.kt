// Stand-in for the Bullet (jME) binding: a box shape given by its half extents.
package com.jme3.bullet.collision.shapes

import com.jme3.math.Vector3f

class BoxCollisionShape(val halfExtents: Vector3f)
