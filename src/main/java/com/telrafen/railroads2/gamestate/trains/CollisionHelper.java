/*
 * Tests whether the lead car of one train overlaps any car of another active train. It returns the
 * index of the first car hit, or -1. A sphere test on the two train centers, each with a radius of
 * half the train length, rules out distant trains before the per-car oriented-box tests run.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.railroads2.mermaid.intersection.OOB;
import com.telrafen.railroads2.mermaid.intersection.OOBIntersection;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;

public class CollisionHelper {

    public static int isColliding(Train train, Train checkedTrain) {
        if (checkedTrain.isActive()) {
            if (SphereIntersection.sphere(
                    train.getCenter(), train.getLength() / 2,
                    checkedTrain.getCenter(), checkedTrain.getLength() / 2)) {

                // Only car 0 of the first train is tested against every car of the other train.
                OOB trainOOB = train.getCar(0).getOOB();
                for (int i = 0; i < checkedTrain.getCarsNb(); i++) {
                    if (OOBIntersection.oob(trainOOB, checkedTrain.getCar(i).getOOB())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }
}
