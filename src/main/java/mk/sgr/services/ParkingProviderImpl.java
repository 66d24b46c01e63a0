/*
 * Supplies a fixed set of 43 parking locations, built the first time listParkings is called and
 * then kept in the parkPlaces field. Each later call returns that same list instance rather than a
 * new one, so any change a caller makes to it is seen by every later caller of this object. There
 * is no way to reload or clear the list, and all of its data is written directly in the source.
 */
package mk.sgr.services;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mk.sgr.models.ParkingModel;

public class ParkingProviderImpl implements ParkingProvider {
    /**
     * Null means the list has not been built yet; after the first listParkings call it refers to
     * the filled ArrayList for the rest of this object's life.
     */
    List<ParkingModel> parkPlaces = null;

    @Override
    public List<ParkingModel> listParkings() {
        // The null check is the only guard, so the entries are added once per ParkingProviderImpl
        // instance; a second instance builds and holds its own separate list.
        if (parkPlaces == null) {
            parkPlaces = new ArrayList<>();
            // Each LatLng takes latitude then longitude, and every entry here falls between about
            // 41.98 and 42.01 latitude and 21.40 and 21.47 longitude. The third ParkingModel
            // argument starts at 3 and rises by one per entry, ending at 45 on the last entry, so
            // an entry appended after it would continue the sequence with 46.
            parkPlaces.add(new ParkingModel(new LatLng(41.993986267203404, 21.43753409385681), "Кочо Рацин", 3));
            parkPlaces.add(new ParkingModel(new LatLng(41.9920326482688, 21.434817016124725), "Градска Болница", 4));
            parkPlaces.add(new ParkingModel(new LatLng(41.99026237851158, 21.436278820037842), "ЗОИЛ", 5));
            parkPlaces.add(new ParkingModel(new LatLng(41.98749523662296, 21.437228322029114), "Тутунски комбинат", 6));
            parkPlaces.add(new ParkingModel(new LatLng(41.99490923161845, 21.412251591682434), "Треска", 7));
            parkPlaces.add(new ParkingModel(new LatLng(41.99444276747463, 21.420775651931763), "АМСМ", 8));
            parkPlaces.add(new ParkingModel(new LatLng(41.993459992085256, 21.42221599817276), "Дом на печат", 9));
            parkPlaces.add(new ParkingModel(new LatLng(41.99345201818635, 21.420249938964844), "Народен Фронт", 10));
            parkPlaces.add(new ParkingModel(new LatLng(41.9916698267217, 21.446750164031982), "Транспортен Центар", 11));
            parkPlaces.add(new ParkingModel(new LatLng(41.99193695927036, 21.44702911376953), "Транспортен Центар 2", 12));
            parkPlaces.add(new ParkingModel(new LatLng(42.000731771968326, 21.400964856147766), "8ми септември", 13));
            parkPlaces.add(new ParkingModel(new LatLng(41.98960848263659, 21.420485973358154),
                    "Комплекс Клиники „Мајка Тереза“", 14));
            parkPlaces.add(new ParkingModel(new LatLng(41.99819232483904, 21.428489685058594), "Агромеханика", 15));
            parkPlaces.add(new ParkingModel(new LatLng(41.994460708466455, 21.42786741256714), "Даме Груев 1", 16));
            parkPlaces.add(new ParkingModel(new LatLng(41.99329253999872, 21.42855405807495), "Даме Груев 2", 17));
            parkPlaces.add(new ParkingModel(new LatLng(42.00176825187721, 21.42133355140686), "Орце Николов (мал ринг)", 18));
            parkPlaces.add(new ParkingModel(new LatLng(41.99668933900524, 21.42636001110077), "Максим Горки", 19));
            parkPlaces.add(new ParkingModel(new LatLng(41.992798155077665, 21.4285808801651),
                     "Лотарија (Технометал 2)", 20));
            parkPlaces.add(new ParkingModel(new LatLng(41.99900559680258, 21.43430471420288), "Камен Мост", 21));
            parkPlaces.add(new ParkingModel(new LatLng(41.992108401957225, 21.429240703582764),
                    "М.Х Јасмин - Бристол 1", 22));
            parkPlaces.add(new ParkingModel(new LatLng(41.992542987164335, 21.426955461502075), "М. Х. Јасмин - Бристол 2", 23));
            parkPlaces.add(new ParkingModel(new LatLng(41.99330051391759, 21.426032781600952), "Гимназија Јосип Броз Тито", 24));
            parkPlaces.add(new ParkingModel(new LatLng(41.99913715452593, 21.43859624862671), "Илинден", 25));
            parkPlaces.add(new ParkingModel(new LatLng(41.995884011035706, 21.423841416835785),
                    "Коста Шахов (зад Кузман Студентски дом)", 26));
            // The two literals are joined into one label at compile time, so this entry still has
            // a single name string like the others.
            parkPlaces.add(new ParkingModel(new LatLng(41.99685478878661, 21.422932147979736), "Дебарца, Н. Тримпаре, К. Шахов " +
                    "(кај Методистичка Црква)", 27));
            parkPlaces.add(new ParkingModel(new LatLng(42.001273932795804, 21.42332375049591),
                    "Орце Николов (Дебар Маало)", 28));
            parkPlaces.add(new ParkingModel(new LatLng(41.99785744512721, 21.423715353012085),
                    "Ѓуро Ѓаковиќ (Дебар Маало)", 29));
            parkPlaces.add(new ParkingModel(new LatLng(42.00093508281996, 21.424943804740906),
                    "Ленинова (Дебар Маало)", 30));
            parkPlaces.add(new ParkingModel(new LatLng(41.99884214591897, 21.416934728622437),
                    "Универзална сала", 31));
            parkPlaces.add(new ParkingModel(new LatLng(41.98970018795085, 21.444137692451477),
                    "Транспортен Центар (до Депо на Сектор Пајак)", 32));
            // This label repeats the one given to the entry numbered 11, at different coordinates,
            // so labels do not pick out one entry; the third argument does differ between them.
            parkPlaces.add(new ParkingModel(new LatLng(41.99070893768816, 21.445999145507812),
                    "Транспортен Центар", 33));
            parkPlaces.add(new ParkingModel(new LatLng(41.99796508522675, 21.442480087280273),
                    "Комплекс Објекти: Судска Палата, МАНУ, МТВ", 34));
            parkPlaces.add(new ParkingModel(new LatLng(41.996410266110225, 21.444518566131592), "Кеј Димитар Влахов", 35));
            parkPlaces.add(new ParkingModel(new LatLng(42.0064322025358, 21.41558289527893), "ЗОО", 36));
            parkPlaces.add(new ParkingModel(new LatLng(42.00421587203347, 21.420496702194214), "Собрание на Град Скопје", 37));
            parkPlaces.add(new ParkingModel(new LatLng(41.98396635813493, 21.464704871177673), "Бисер", 38));
            parkPlaces.add(new ParkingModel(new LatLng(41.98457246191203, 21.469393372535706),
                    "Веро (Рударски Институт)", 39));
            parkPlaces.add(new ParkingModel(new LatLng(41.988747243673835, 21.452897787094116),
                    "Палма Аеродром", 40));
            parkPlaces.add(new ParkingModel(new LatLng(41.990082956531644, 21.45204484462738),
                    "Владимир Комаров", 41));
            parkPlaces.add(new ParkingModel(new LatLng(41.98879509058856, 21.463454961776733),
                    "Аеродром - Глорија (зелени згради)", 42));
            parkPlaces.add(new ParkingModel(new LatLng(42.004710168259415, 21.402423977851868),
                    "Градска Болница „8 Септември“", 43));
            parkPlaces.add(new ParkingModel(new LatLng(42.006679342519284, 21.413895785808563),
                    "Тениски клуб АБЦ", 44));
            parkPlaces.add(new ParkingModel(new LatLng(41.9896722776518, 21.431708335876465),
                    ",,Св. Кирил и Методиј“ - катна гаража", 45));
        }
        // Returns the cached ArrayList itself, so the result is never null and holds the 43
        // entries added above unless a caller has changed it.
        return parkPlaces;
    }
}
