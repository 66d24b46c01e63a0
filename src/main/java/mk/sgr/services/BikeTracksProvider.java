/*
 * Declares a source of the bike tracks available to callers.
 */
package mk.sgr.services;

import java.util.List;

import mk.sgr.models.BikeTrack;

public interface BikeTracksProvider {
    List<BikeTrack> listBikeTracks();
}
