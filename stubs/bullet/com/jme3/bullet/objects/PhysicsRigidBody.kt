// Stand-in for the Bullet (jME) binding: a rigid body; the overlap test lives in spark_core.
package com.jme3.bullet.objects

import com.jme3.bullet.collision.shapes.BoxCollisionShape

class PhysicsRigidBody(val shape: BoxCollisionShape) {
    var name = ""
    var isKinematic = false
    var collisionGroup = 1
    var collideWithGroups = 1
    var userObject: Any? = null
}
