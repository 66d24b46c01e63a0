package mk.sgr.services;

import java.util.List;

import mk.sgr.models.ParkingModel;

/**
 * Service that can provide parking locations in Skopje
 */
public interface ParkingProvider {
    /**
     * Callers should not assume a fresh list; ParkingProviderImpl returns one shared instance.
     */
    List<ParkingModel> listParkings();
}
