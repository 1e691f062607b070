package lib.main;

import java.util.ArrayList;
import java.util.List;

public class FastChunkPosList {
    /**
     * Chunk positions still to process, each packed into one long.
     */
    public final List<Long> unprocessed = new ArrayList<>();
}
