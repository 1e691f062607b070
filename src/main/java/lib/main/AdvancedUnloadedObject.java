/*
 * Holds the geometry and settings of explosion shapes (sphere, cylinder, cone, ellipsoid, cube),
 * each with a list of chunk positions, and converts each shape to and from a binary stream.
 * writeToFile emits a shape's fields in a fixed order. fromFile, given the type tag that its
 * caller has already read, reads the same fields back in the same order and rebuilds the object,
 * so the two must change together. Cylinder, Cone and Ellipsoid extend Sphere's layout by
 * appending a height, and Cone also derives per-layer squared radii from it.
 */
package lib.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lib.main.tnts.RegisterList;

/**
 * Base of every shape. It carries the protection flag and the chunk position list, which LongFile
 * writes after the shape's own fields; subclasses supply the type tag and the field layout.
 */
public abstract class AdvancedUnloadedObject {

    /**
     * Default tag for the base class; each shown subclass overrides it, and fromFile has no case
     * for NULL, so a NULL tag passed to it ends in the RuntimeException below.
     */
    public RegisterList.ExplosionType getExplosionType() {
        return RegisterList.ExplosionType.NULL;
    }

    /**
     * No writeToFile layout includes this flag, so an object rebuilt by fromFile starts
     * unprotected.
     */
    protected boolean is_protected = false;

    public boolean is_protected() {
        return is_protected;
    }

    /**
     * Returns the value just assigned, so a caller can set and test the flag in one expression.
     */
    public boolean set_protected(boolean is_protected) {
        return this.is_protected = is_protected;
    }

    /**
     * Must write exactly the fields, in exactly the order, that the matching case of fromFile
     * reads; the type tag is written by the caller, not here.
     */
    public abstract void writeToFile(DataOutputStream dos) throws IOException;

    /**
     * Reads one shape's fields in the order its writeToFile wrote them and builds it through the
     * regular constructor, so derived values such as radiusSquared and the Cone caches are
     * recomputed, not read. The stream must sit just after the type tag.
     */
    public static AdvancedUnloadedObject fromFile(RegisterList.ExplosionType type, DataInputStream dis) throws IOException {
        switch (type) {
            case SPHERE -> {
                int radius = dis.readInt();
                int centerX = dis.readInt();
                int centerY = dis.readInt();
                int centerZ = dis.readInt();
                boolean keep_bedrock = dis.readBoolean();
                int blockDifference = dis.readInt();
                int replace_bstateID = dis.readInt();
                boolean airCraterBlocks = dis.readBoolean();
                float craterBlockChance = dis.readFloat();
                return new Sphere(centerX, centerY, centerZ, radius, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks, craterBlockChance);
            }
            case CUBE -> {
                int width = dis.readInt();
                int depth = dis.readInt();
                int height = dis.readInt();
                int centerX = dis.readInt();
                int centerY = dis.readInt();
                int centerZ = dis.readInt();
                boolean keep_bedrock = dis.readBoolean();
                // The file stores width before depth while the constructor takes depth before
                // width; the arguments are swapped back here to match.
                return new Cube(centerX, centerY, centerZ, depth, width, height, keep_bedrock);
            }
            case CYLINDER -> {
                int radius = dis.readInt();
                int centerX = dis.readInt();
                int centerY = dis.readInt();
                int centerZ = dis.readInt();
                boolean keep_bedrock = dis.readBoolean();
                int blockDifference = dis.readInt();
                int replace_bstateID = dis.readInt();
                boolean airCraterBlocks = dis.readBoolean();
                float craterBlockChance = dis.readFloat();
                int height = dis.readInt();
                // Height is read last because Cylinder.writeToFile appends it after all Sphere
                // fields; Ellipsoid and Cone inherit that same layout.
                return new Cylinder(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                                    craterBlockChance);
            }
            case ELLIPSOID -> {
                int radius = dis.readInt();
                int centerX = dis.readInt();
                int centerY = dis.readInt();
                int centerZ = dis.readInt();
                boolean keep_bedrock = dis.readBoolean();
                int blockDifference = dis.readInt();
                int replace_bstateID = dis.readInt();
                boolean airCraterBlocks = dis.readBoolean();
                float craterBlockChance = dis.readFloat();
                int height = dis.readInt();
                return new Ellipsoid(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                                     craterBlockChance);
            }
            case CONE -> {
                int radius = dis.readInt();
                int centerX = dis.readInt();
                int centerY = dis.readInt();
                int centerZ = dis.readInt();
                boolean keep_bedrock = dis.readBoolean();
                int blockDifference = dis.readInt();
                int replace_bstateID = dis.readInt();
                boolean airCraterBlocks = dis.readBoolean();
                float craterBlockChance = dis.readFloat();
                int height = dis.readInt();
                // Only the Cylinder fields are stored for a cone; the first Cone constructor
                // rebuilds both radius caches from radius, height and blockDifference.
                return new Cone(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                                craterBlockChance);
            }
        }
        throw new RuntimeException("Unknown explosion type, couldnt read file");
    }

    /**
     * Chunk positions held as longs in its unprocessed collection, which LongFile saves and
     * restores after the shape's fields. The reference is final, but the contents can change.
     */
    public final FastChunkPosList cPosList = new FastChunkPosList();

    /**
     * Sphere settings, which also form the base layout for Cylinder, Cone and Ellipsoid; their
     * extra fields are appended after these.
     */
    public static class Sphere extends AdvancedUnloadedObject {
        private final int radius;
        private final int centerX;
        private final int centerY;
        private final int centerZ;
        private final int blockDifference;
        private final int replace_bstateID;
        private final long radiusSquared;
        private final boolean keep_bedrock;
        private final boolean airCraterBlocks;
        private final float craterBlockChance;

        public Sphere(int centerX, int centerY, int centerZ, int radius, boolean keep_bedrock, int blockDifference, int replace_bstateID,
                      boolean airCraterBlocks, float craterBlockChance) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            // Widened to long before multiplying so large radii do not overflow: radius 50000
            // gives 2,500,000,000, beyond the int range.
            this.radiusSquared = (long) radius * radius;
            this.keep_bedrock = keep_bedrock;
            this.blockDifference = blockDifference;
            this.replace_bstateID = replace_bstateID;
            this.airCraterBlocks = airCraterBlocks;
            this.craterBlockChance = craterBlockChance;
        }

        public RegisterList.ExplosionType getExplosionType() {
            return RegisterList.ExplosionType.SPHERE;
        }

        /**
         * Field order here is the order the SPHERE case of fromFile reads.
         */
        @Override
        public void writeToFile(DataOutputStream dos) throws IOException {
            dos.writeInt(radius);
            dos.writeInt(centerX);
            dos.writeInt(centerY);
            dos.writeInt(centerZ);
            dos.writeBoolean(keep_bedrock);
            dos.writeInt(blockDifference);
            dos.writeInt(replace_bstateID);
            dos.writeBoolean(airCraterBlocks);
            dos.writeFloat(craterBlockChance);
        }

        public int getBlockDifferece() {
            return blockDifference;
        }

        public boolean getKeepBedrock() {
            return keep_bedrock;
        }

        public int getRadius() {
            return radius;
        }

        public long getRadiusSquared() {
            return radiusSquared;
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterY() {
            return centerY;
        }

        public int getCenterZ() {
            return centerZ;
        }

        public int getReplaceBstateID() {
            return replace_bstateID;
        }

        public boolean getAirCraterBlocks() {
            return airCraterBlocks;
        }

        public float getCraterBlockChance() {
            return craterBlockChance;
        }
    }

    /**
     * A sphere's settings plus a height. Writing appends the height after every Sphere field,
     * matching what fromFile reads for CYLINDER, ELLIPSOID and CONE.
     */
    public static class Cylinder extends AdvancedUnloadedObject.Sphere {
        private final int height;

        public Cylinder(int centerX, int centerY, int centerZ, int radius, int height, boolean keep_bedrock, int blockDifference,
                        int replace_bstateID, boolean airCraterBlocks, float craterBlockChance) {
            super(centerX, centerY, centerZ, radius, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks, craterBlockChance);
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public RegisterList.ExplosionType getExplosionType() {
            return RegisterList.ExplosionType.CYLINDER;
        }

        @Override
        public void writeToFile(DataOutputStream dos) throws IOException {
            // Sphere fields must come first; swapping these two steps would misalign every reader
            // of the three height-based types.
            super.writeToFile(dos);
            dos.writeInt(height);
        }
    }

    /**
     * Keeps squared radii per vertical step, from the tip (dy 0) to the base (dy equal to the
     * height's magnitude), once for the full radius and once for radius minus blockDifference.
     */
    public static class Cone extends AdvancedUnloadedObject.Cylinder {
        final int[] rSqCache;
        final int[] rSqCacheIrregular;

        public Cone(int centerX, int centerY, int centerZ, int radius, int height, boolean keep_bedrock, int blockDifference,
                    int replace_bstateID, boolean airCraterBlocks, float craterBlockChance) {
            super(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                  craterBlockChance);

            // squared radius per layer, growing linearly from the tip
            int absHeight = Math.abs(height);
            // One entry per layer including both ends, so the magnitude plus one slots; a negative
            // height uses its magnitude. Example with radius 10 and height 5: dy 1 gives 1*10/5 =
            // 2, stored as 4; dy 5 gives 10, stored as 100.
            int[] rSqCache = new int[absHeight + 1];
            for (int dy = 0; dy <= absHeight; dy++) {
                // Multiplying in long before dividing keeps dy*radius from overflowing int; the
                // division then truncates toward zero.
                int rad = (int) ((long) dy * radius / absHeight);
                rSqCache[dy] = rad * rad;
            }
            this.rSqCache = rSqCache;

            int[] rSqCacheIrregular = rSqCache;
            // With blockDifference 0 the irregular cache is the very same array as rSqCache, so a
            // write into one shows in both.
            if (blockDifference != 0) {
                rSqCacheIrregular = new int[absHeight + 1];
                for (int dy = 0; dy <= absHeight; dy++) {
                    // Example with radius 10, blockDifference 2 and height 4: dy 2 gives 2*8/4 =
                    // 4, stored as 16, while the regular cache holds 25 at that layer.
                    int rad = (int) ((long) dy * (radius - blockDifference) / absHeight);
                    rSqCacheIrregular[dy] = rad * rad;
                }
            }
            this.rSqCacheIrregular = rSqCacheIrregular;
        }


        /**
         * Takes precomputed caches instead of building them; the arrays are stored as given, and
         * fromFile never uses this constructor.
         */
        public Cone(int centerX, int centerY, int centerZ, int radius, int height, boolean keep_bedrock, int blockDifference,
                    int replace_bstateID, boolean airCraterBlocks, float craterBlockChance, int[] rSqCache, int[] rSqCacheIrregular) {
            super(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                    craterBlockChance);
            this.rSqCache = rSqCache;
            this.rSqCacheIrregular = rSqCacheIrregular;
        }


        public int[] getRadSqCache() {
            return rSqCache;
        }
        public int[] getRadSqCacheIrregular() {
            return rSqCacheIrregular;
        }

        public RegisterList.ExplosionType getExplosionType() {
            return RegisterList.ExplosionType.CONE;
        }
    }

    public static class Ellipsoid extends AdvancedUnloadedObject.Cylinder {
        private final int heightSquared;

        public Ellipsoid(int centerX, int centerY, int centerZ, int radius, int height, boolean keep_bedrock, int blockDifference,
                         int replace_bstateID, boolean airCraterBlocks, float craterBlockChance) {
            super(centerX, centerY, centerZ, radius, height, keep_bedrock, blockDifference, replace_bstateID, airCraterBlocks,
                  craterBlockChance);
            // Halving truncates before squaring: height 7 gives 3*3 = 9, and a negative height
            // still yields a positive value.
            this.heightSquared = (height / 2) * (height / 2);
        }

        public int getHeightSquared() {
            return heightSquared;
        }

        public RegisterList.ExplosionType getExplosionType() {
            return RegisterList.ExplosionType.ELLIPSOID;
        }
    }

    /**
     * Box shape with its own layout; it shares no fields or serialization with Sphere.
     */
    public static class Cube extends AdvancedUnloadedObject {
        private final int depth;
        private final int width;
        private final int height;
        private final int centerX;
        private final int centerY;
        private final int centerZ;
        private final boolean keep_bedrock;

        /**
         * Parameter order (depth, width, height) differs from the file order (width, depth,
         * height); fromFile maps between the two.
         */
        public Cube(int centerX, int centerY, int centerZ, int depth, int width, int height, boolean keep_bedrock) {
            this.depth = depth;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.width = width;
            this.height = height;
            this.keep_bedrock = keep_bedrock;
        }

        public RegisterList.ExplosionType getExplosionType() {
            return RegisterList.ExplosionType.CUBE;
        }

        public void writeToFile(DataOutputStream dos) throws IOException {
            dos.writeInt(width);
            dos.writeInt(depth);
            dos.writeInt(height);
            dos.writeInt(centerX);
            dos.writeInt(centerY);
            dos.writeInt(centerZ);
            dos.writeBoolean(keep_bedrock);
        }

        public boolean getKeepBedrock() {
            return keep_bedrock;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getDepth() {
            return depth;
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterY() {
            return centerY;
        }

        public int getCenterZ() {
            return centerZ;
        }
    }


}
