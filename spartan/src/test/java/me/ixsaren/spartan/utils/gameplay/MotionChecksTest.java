/*
 * Checks MotionChecks and BoxChecks constants and predicates against fixed numbers. Each jump
 * value is the previous one minus 0.08, times 0.98: (0.42 - 0.08) * 0.98 = 0.3332, then (0.3332 -
 * 0.08) * 0.98 = 0.248136. The fall values and height checks are tested the same way.
 */
package me.ixsaren.spartan.utils.gameplay;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MotionChecksTest {

    @Test
    void jumpAndFallFollowVanillaPhysics() {
        assertArrayEquals(new double[]{0.42, 0.3332, 0.248136, 0.16477328, 0.0830778144, 0.003016258112},
                MotionChecks.jumpMotion, 1.0E-9);
        assertEquals(0.0784, MotionChecks.fallMotion[0], 1.0E-12);
        assertEquals(0.0784 * 0.98, MotionChecks.fallMotion[1], 1.0E-12);

        // From rest, and after a jump's top.
        assertTrue(MotionChecks.isFall(-0.0784));
        // One more tick from -0.0784 gives (-0.0784 - 0.08) * 0.98 = -0.155232. A fall from rest
        // is accepted on its second tick as well.
        assertTrue(MotionChecks.isFall(-0.155232));
        // The jump rule applied once more past the top, 0.003016258112, gives about -0.0754, and
        // that counts as a fall.
        assertTrue(MotionChecks.isFall((0.003016258112 - 0.08) * 0.98));
        assertFalse(MotionChecks.isFall(-0.5));
        assertFalse(MotionChecks.isFall(0.0784));
        assertTrue(MotionChecks.isCommon(0.3332));
        assertFalse(MotionChecks.isCommon(0.5));
        assertTrue(MotionChecks.isNegligible(0.002));
    }

    @Test
    void blockHeightsSitOnSixtyFourthsOfABlock() {
        // 1.5 is 96/64 and 2.09375 is 2 + 6/64. 1.42 times 64 is 90.88, which is not whole. 3.0
        // passes only with the flag set to true.
        assertTrue(BoxChecks.isBlockHeight(1.5, false));
        assertTrue(BoxChecks.isBlockHeight(2.09375, false));
        assertTrue(BoxChecks.isBlockHeight(3.0, true));
        assertFalse(BoxChecks.isBlockHeight(3.0, false));
        assertFalse(BoxChecks.isBlockHeight(1.42, true));
    }
}
