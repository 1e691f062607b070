/*
 * Round-trip tests for LongFile: each test writes objects into a JUnit temporary directory with
 * writeAdvancedList and checks what readAdvancedList returns. The fields helper flattens a shape
 * into a list so that one assertEquals compares every getter and the position list. The cases
 * cover all five shapes with extreme and very long position lists, a reader fed in two pieces
 * through a named pipe, a missing or unreadable file, and an object without a shape type.
 */
package lib.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lib.main.AdvancedUnloadedObject.Cone;
import lib.main.AdvancedUnloadedObject.Cube;
import lib.main.AdvancedUnloadedObject.Cylinder;
import lib.main.AdvancedUnloadedObject.Ellipsoid;
import lib.main.AdvancedUnloadedObject.Sphere;

class LongFileTest {
    @TempDir
    Path dir;

    /**
     * Cone, Cylinder and Ellipsoid pass the Sphere cast, so only Cube needs its own branch;
     * non-cylinders get "-" in the height slot so that both lists have the same length and order.
     */
    private static List<Object> fields(AdvancedUnloadedObject obj) {
        if (obj instanceof Cube c) {
            return List.of(c.getExplosionType(), c.getCenterX(), c.getCenterY(), c.getCenterZ(), c.getWidth(), c.getDepth(), c.getHeight(),
                           c.getKeepBedrock(), obj.cPosList.unprocessed);
        }
        Sphere s = (Sphere) obj;
        return List.of(s.getExplosionType(), s.getCenterX(), s.getCenterY(), s.getCenterZ(), s.getRadius(), s.getKeepBedrock(),
                       s.getBlockDifferece(), s.getReplaceBstateID(), s.getAirCraterBlocks(), s.getCraterBlockChance(),
                       s instanceof Cylinder c ? c.getHeight() : "-", obj.cPosList.unprocessed);
    }

    @Test
    void savesAndLoadsEveryShapeWithItsPositions() {
        List<AdvancedUnloadedObject> objects = List.of(
                new Sphere(1, -2, 3, 40, true, 2, 17, false, 0.25f),
                new Cylinder(4, 5, -6, 12, 30, false, 1, 9, true, 0.5f),
                new Cone(7, -8, 9, 10, -4, true, 3, 11, false, 0.75f),
                new Ellipsoid(-10, 11, 12, 20, 7, false, 0, 13, true, 1f),
                new Cube(13, 14, -15, 5, 6, 8, true));
        // Edge values for the packed longs: all bits set, zero, and both extremes of long.
        objects.get(0).cPosList.unprocessed.addAll(List.of(-1L, 0L, Long.MIN_VALUE, Long.MAX_VALUE, 123456789012L));
        for (long i = 0; i < 750; i++) objects.get(1).cPosList.unprocessed.add(-i * 31);
        // The cone gets 200,000 positions, which exercises a large list; index 4, the cube, is the
        // only one marked protected.
        for (long i = 0; i < 200_000; i++) objects.get(2).cPosList.unprocessed.add(i * 0x0102030405L - 7);
        objects.get(4).set_protected(true);
        // The nested a/b directories do not exist yet in the fresh temp dir, so this write also
        // has to create them.
        String file = dir.resolve("a/b/craters.dat").toString();

        LongFile.writeAdvancedList(objects, file);
        List<AdvancedUnloadedObject> read = LongFile.readAdvancedList(file);

        assertEquals(objects.size(), read.size());
        for (int i = 0; i < objects.size(); i++) {
            assertEquals(fields(objects.get(i)), fields(read.get(i)));
        }
        // Being protected is not carried through the file: the cube written as protected reads
        // back false.
        assertFalse(read.get(4).is_protected());
    }

    @Test
    void largeListSurvivesReadsThatSplitALong() throws Exception {
        Cube cube = new Cube(1, 2, 3, 4, 5, 6, false);
        for (long i = 0; i < 1000; i++) cube.cPosList.unprocessed.add(i);
        Path file = dir.resolve("cube.dat");
        LongFile.writeAdvancedList(List.of(cube), file.toString());
        byte[] bytes = Files.readAllBytes(file);
        Path pipe = dir.resolve("pipe");
        // mkfifo makes this test depend on a Unix-like system with that command on the path.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor());
        // The pipe hands over the header and 7 bytes of the first position, then the rest.
        int split = bytes.length - 8000 + 7;
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe.toFile())) {
                out.write(bytes, 0, split);
                // The pause makes the reader get a short read that ends inside a long; it has to
                // wait for the rest instead of decoding a partial value.
                Thread.sleep(200);
                out.write(bytes, split, bytes.length - split);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        assertEquals(fields(cube), fields(LongFile.readAdvancedList(pipe.toString()).get(0)));
        // Joined after the assertion, because the read blocks until the writer's data has come
        // through the pipe.
        writer.join();
    }

    @Test
    void missingFileOrOtherVersionGivesEmptyList() throws Exception {
        assertTrue(LongFile.readAdvancedList(dir.resolve("none.dat").toString()).isEmpty());

        Path old = dir.resolve("old.dat");
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(old.toFile()))) {
            // A file holding only the long 1 is not accepted by the reader, which returns an empty
            // list instead of throwing.
            dos.writeLong(1);
        }
        assertTrue(LongFile.readAdvancedList(old.toString()).isEmpty());
    }

    @Test
    void objectWithoutTypeIsWrittenButNotRead() {
        // This anonymous subclass writes no fields of its own; writing it succeeds, but reading
        // the file back must throw a RuntimeException.
        AdvancedUnloadedObject untyped = new AdvancedUnloadedObject() {
            @Override
            public void writeToFile(DataOutputStream dos) {
            }
        };
        String file = dir.resolve("null.dat").toString();
        LongFile.writeAdvancedList(List.of(untyped), file);
        assertThrows(RuntimeException.class, () -> LongFile.readAdvancedList(file));
    }
}
