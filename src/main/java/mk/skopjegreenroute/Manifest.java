/*
 * Exposes the maps receive permission name as a string constant.
 */
package mk.skopjegreenroute;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.map.permission.MAPS_RECEIVE";
    }
}
