package mk.sgr.services;

import java.util.ArrayList;
import java.util.List;

import mk.sgr.models.BikeTrack;

/**
 * Holds a few of Skopje's bike tracks in memory, written out below in their plainest form. The
 * coordinates are approximate and each pair is "lng,lat", longitude first.
 */
public class BikeTracksProviderImpl implements BikeTracksProvider {
    /**
     * Stays null until the first listBikeTracks call, then holds the one list that every call
     * returns.
     */
    List<BikeTrack> bikeTracks = null;

    @Override
    public List<BikeTrack> listBikeTracks() {
        if (bikeTracks == null) {
            bikeTracks = new ArrayList<>();
            // Vardar quay, south bank, from the city park down to the Stone Bridge
            bikeTracks.add(new BikeTrack("1",
                    "21.4090,42.0078 21.4150,42.0062 21.4210,42.0040 21.4260,42.0012 21.4300,41.9985 21.4330,41.9968"));
            // Kej 13 Noemvri, from the Stone Bridge east along the river
            bikeTracks.add(new BikeTrack("2",
                    "21.4330,41.9962 21.4375,41.9955 21.4420,41.9950 21.4470,41.9946 21.4520,41.9941"));
            // Bulevar Partizanski Odredi, from the centre west to Karposh
            bikeTracks.add(new BikeTrack("3",
                    "21.4225,41.9982 21.4150,41.9998 21.4050,42.0020 21.3950,42.0043 21.3850,42.0063"));
            // Bulevar Ilinden, from the centre west to Karposh
            bikeTracks.add(new BikeTrack("4",
                    "21.4240,41.9955 21.4150,41.9966 21.4050,41.9984 21.3950,41.9998 21.3850,42.0010"));
            // A loop inside the city park
            bikeTracks.add(new BikeTrack("5",
                    "21.4120,42.0050 21.4180,42.0062 21.4230,42.0046 21.4180,42.0030 21.4120,42.0050"));
        }
        // The same list is returned on every call.
        return bikeTracks;
    }
}
