/*
 * Saves and loads a list of explosion shapes, together with their pending chunk positions, as one
 * binary file. The layout is a version long and an object count. Each object then has its type
 * ordinal, the shape's own fields from writeToFile, a position count and that many big-endian
 * longs. readAdvancedList walks the same layout and relies on AdvancedUnloadedObject.fromFile for
 * the shape fields. Each method uses its own static 1 MiB buffer.
 */
package lib.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lib.main.tnts.RegisterList;

public final class LongFile {
    /**
     * readAdvancedList treats a file whose first long differs as empty.
     */
    private static final long VERSION_ID = 2;
    private static final int megaByte = 1024 * 1024;
    private static final byte[] writeBuffer = new byte[megaByte];
    private static final byte[] readBuffer = new byte[megaByte];

    public static final void writeAdvancedList(final List<AdvancedUnloadedObject> objects, String filename) {
        // Parent folders are created only when the file is absent; an existing file is overwritten
        // by the stream below.
        if (!Files.exists(Paths.get(filename))) {
            try {
                Files.createDirectories(Paths.get(filename).getParent());
            } catch (Exception e) {
                throw new RuntimeException("error creating required folder for mod. path: " + filename, e);
            }
        }
        try (final DataOutputStream dos = new DataOutputStream(new FileOutputStream(filename))) {
            dos.writeLong(LongFile.VERSION_ID);
            dos.writeInt(objects.size());
            int boffset = 0;
            for (AdvancedUnloadedObject obj : objects) {
                // The enum ordinal is the type tag, so reordering ExplosionType changes how
                // existing files are read back.
                dos.writeInt(obj.getExplosionType().ordinal());
                obj.writeToFile(dos);
                int pos_size = obj.cPosList.unprocessed.size();
                dos.writeInt(pos_size);
                // Both branches produce the same bytes because DataOutputStream.writeLong is also
                // big-endian. The reader uses the same 750 threshold, but either branch's output
                // would decode alike.
                if (pos_size < 750) {
                    for (long pos : obj.cPosList.unprocessed) {
                        dos.writeLong(pos);
                    }
                } else {
                    // large lists: encode big-endian into a buffer and write in chunks
                    for (long val : obj.cPosList.unprocessed) {
                        writeBuffer[boffset++] = (byte) (val >>> 56);
                        writeBuffer[boffset++] = (byte) (val >>> 48);
                        writeBuffer[boffset++] = (byte) (val >>> 40);
                        writeBuffer[boffset++] = (byte) (val >>> 32);
                        writeBuffer[boffset++] = (byte) (val >>> 24);
                        writeBuffer[boffset++] = (byte) (val >>> 16);
                        writeBuffer[boffset++] = (byte) (val >>> 8);
                        writeBuffer[boffset++] = (byte) val;

                        // The buffer size is a multiple of 8, so a flush always falls between
                        // whole longs.
                        if (boffset >= megaByte) {
                            dos.write(writeBuffer, 0, boffset);
                            boffset = 0;
                        }
                    }
                    // Flushes the tail before the next object's header is written, which keeps the
                    // stream order intact and leaves boffset at 0 for every object.
                    if (boffset > 0) {
                        dos.write(writeBuffer, 0, boffset);
                        boffset = 0;
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Error writing unprocessed to file " + filename, e);
        }
    }


    public static final List<AdvancedUnloadedObject> readAdvancedList(final String filename) {
        // A missing file is not an error; it yields an empty list.
        if (!Files.exists(Paths.get(filename))) return new ArrayList<>();

        List<AdvancedUnloadedObject> objects;
        try (final DataInputStream dis = new DataInputStream(new FileInputStream(filename))) {
            if (dis.readLong() != VERSION_ID) {
                System.out.println("WRONG VERSION-> using empty crater data ...");
                return new ArrayList<>();
            }
            objects = new ArrayList<>();
            int numObjects = dis.readInt();
            for (int i = 0; i < numObjects; i++) {
                // The stored ordinal indexes values(); a value out of range throws and is wrapped
                // below.
                AdvancedUnloadedObject object = AdvancedUnloadedObject.fromFile(RegisterList.ExplosionType.values()[dis.readInt()], dis);
                int pos_size = dis.readInt();
                if (pos_size < 750) {
                    for (int j = 0; j < pos_size; j++) {
                        object.cPosList.unprocessed.add(dis.readLong());
                    }
                } else {
                    // large lists: read in chunks and decode big-endian longs
                    long needed = pos_size * 8L;
                    long read = 0;
                    int n, offset = 0, rest = 0;
                    // Each read is capped so it neither passes the buffer end nor consumes bytes
                    // that belong to the next object.
                    while (read < needed && ((n = dis.read(readBuffer, offset + rest, (int) Math.min(readBuffer.length - offset - rest, needed - read))) != -1)) {
                        // The new bytes follow the rest of a long split by the last read. Only whole
                        // 8-byte groups are decoded; a new rest stays for the next read.
                        read += n;
                        n += rest;
                        rest = n % 8;
                        // Example: a first read of 13 bytes decodes one long (j = 0) and leaves 5
                        // bytes at indexes 8 to 12. If the next read returns 11 bytes, they land
                        // at 13, giving 16 bytes from index 8, and two more longs are decoded.
                        int limit = n - 7;
                        for (int j = 0; j < limit; j += 8) {
                            long val = 0;
                            val |= (readBuffer[offset + j] & 0xFFL) << 56;
                            val |= (readBuffer[offset + j + 1] & 0xFFL) << 48;
                            val |= (readBuffer[offset + j + 2] & 0xFFL) << 40;
                            val |= (readBuffer[offset + j + 3] & 0xFFL) << 32;
                            val |= (readBuffer[offset + j + 4] & 0xFFL) << 24;
                            val |= (readBuffer[offset + j + 5] & 0xFFL) << 16;
                            val |= (readBuffer[offset + j + 6] & 0xFFL) << 8;
                            val |= (readBuffer[offset + j + 7] & 0xFFL);
                            object.cPosList.unprocessed.add(val);
                        }
                        offset += n - rest;
                        // Offset stays a multiple of 8, as does the buffer length, so it reaches
                        // the end only when no split long is pending, and reading restarts at
                        // index 0.
                        if (offset >= readBuffer.length) offset = 0;
                    }
                }
                objects.add(object);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error reading unprocessed to file " + filename, e);
        }
        return objects;
    }

}
