/*
 * Checks values that shapes derive in their constructors: a cone's squared-radius tables and
 * squared sizes that must not overflow int or depend on sign.
 */
package lib.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import lib.main.AdvancedUnloadedObject.Cone;
import lib.main.AdvancedUnloadedObject.Ellipsoid;
import lib.main.AdvancedUnloadedObject.Sphere;

class ShapeRulesTest {

    @Test
    void coneBuildsSquaredRadiusTables() {
        Cone cone = new Cone(0, 0, 0, 10, 4, false, 3, 0, false, 0f);
        // The expected entries equal (10·k/4)² for k = 0..4 with integer division; the irregular
        // ones equal ((10−3)·k/4)², e.g. k = 1 gives 7/4 = 1.
        assertArrayEquals(new int[] {0, 4, 25, 49, 100}, cone.getRadSqCache());
        assertArrayEquals(new int[] {0, 1, 9, 25, 49}, cone.getRadSqCacheIrregular());

        Cone regular = new Cone(0, 0, 0, 10, 4, false, 0, 0, false, 0f);
        // With a difference of 0, both getters return the very same array.
        assertSame(regular.getRadSqCache(), regular.getRadSqCacheIrregular());
    }

    @Test
    void squaredValuesDoNotOverflowOrKeepSign() {
        // 50,000² is 2,500,000,000, above Integer.MAX_VALUE, so the value must be computed as a
        // long.
        assertEquals(2_500_000_000L, new Sphere(0, 0, 0, 50_000, false, 0, 0, false, 0f).getRadiusSquared());
        assertEquals(9, new Ellipsoid(0, 0, 0, 5, 7, false, 0, 0, false, 0f).getHeightSquared());
        assertEquals(9, new Ellipsoid(0, 0, 0, 5, -7, false, 0, 0, false, 0f).getHeightSquared());
    }
}
