package lib.main.tnts;

public class RegisterList {

    /**
     * LongFile stores the ordinal, so this order is part of the file format.
     */
    public enum ExplosionType {
        NULL, SPHERE, CUBE, CYLINDER, ELLIPSOID, CONE
    }
}
