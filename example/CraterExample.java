/*
 * Builds one object of each of the five shapes, gives each a run of packed chunk positions, writes
 * the list with LongFile.writeAdvancedList and prints what readAdvancedList returns for the same
 * path. The write must finish before the read, since both use args[0]; with no argument, that
 * access throws ArrayIndexOutOfBoundsException.
 */
import java.util.ArrayList;
import java.util.List;

import lib.main.AdvancedUnloadedObject;
import lib.main.LongFile;

/**
 * Saves a few crater shapes with their chunk positions to the file given as the one argument, reads
 * that file back and prints one line per object read.
 */
public class CraterExample {

    public static void main(String[] args) {
        List<AdvancedUnloadedObject> objects = new ArrayList<>();
        objects.add(new AdvancedUnloadedObject.Sphere(100, 64, -200, 12, true, 2, 0, false, 0.3f));
        objects.add(new AdvancedUnloadedObject.Cylinder(0, 70, 0, 8, 20, false, 0, 0, true, 0.5f));
        objects.add(new AdvancedUnloadedObject.Cone(-50, 80, 30, 10, 4, true, 3, 0, false, 0.1f));
        objects.add(new AdvancedUnloadedObject.Ellipsoid(5, 60, 5, 16, 7, false, 1, 0, true, 0.2f));
        objects.add(new AdvancedUnloadedObject.Cube(300, 50, 300, 6, 9, 4, true));

        // chunk x in the low 32 bits, chunk z in the high 32 bits
        for (int i = 0; i < objects.size(); i++) {
            // The cone at index 2 gets 1000 positions and the others get 3 + i, so the counts are
            // 3, 4, 1000, 6 and 7.
            int count = i == 2 ? 1000 : 3 + i;
            for (int x = 0; x < count; x++) {
                // x is never negative, so the OR leaves the high half intact; for i = 1 and x = 2
                // the value is 0xFFFFFFFF00000002, chunk z -1 and chunk x 2.
                objects.get(i).cPosList.unprocessed.add(x | ((long) -i << 32));
            }
        }
        // The printed flag comes from the object read back; LongFileTest shows a protected object
        // reads back as not protected.
        objects.get(0).set_protected(true);

        LongFile.writeAdvancedList(objects, args[0]);
        for (AdvancedUnloadedObject obj : LongFile.readAdvancedList(args[0])) {
            String fields;
            if (obj instanceof AdvancedUnloadedObject.Cube cube) {
                fields = "centre " + cube.getCenterX() + "," + cube.getCenterY() + "," + cube.getCenterZ() + " width " + cube.getWidth()
                         + " depth " + cube.getDepth() + " height " + cube.getHeight();
            } else {
                // Every shape that is not a Cube is a Sphere subtype here, so this cast covers the
                // sphere, cylinder, cone and ellipsoid.
                AdvancedUnloadedObject.Sphere sphere = (AdvancedUnloadedObject.Sphere) obj;
                fields = "centre " + sphere.getCenterX() + "," + sphere.getCenterY() + "," + sphere.getCenterZ() + " radius " + sphere.getRadius();
                if (obj instanceof AdvancedUnloadedObject.Cylinder cylinder) {
                    fields += " height " + cylinder.getHeight();
                }
            }
            System.out.println(obj.getExplosionType() + " " + fields + " positions " + obj.cPosList.unprocessed.size() + " protected "
                               + obj.is_protected());
        }
    }
}
