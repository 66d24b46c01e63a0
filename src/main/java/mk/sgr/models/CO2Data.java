package mk.sgr.models;

/**
 * One CO2 sensor reading. value is in ppm, date is already formatted for display and mgm3 is the
 * mg/m3 value as text.
 */
public class CO2Data {

	private int id;
	private String name_mk;
	private String name_en;
	private String description;
	private double latitude;
	private double longitude;
	private int value;
	private String date;
	private String mgm3;

	public CO2Data(int id, String name_mk, String name_en, String description, double latitude,
			double longitude, int value, String date, String mgm3) {
		this.id = id;
		this.name_mk = name_mk;
		this.name_en = name_en;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.value = value;
		this.date = date;
		this.mgm3 = mgm3;
	}

	public int getId() {
		return id;
	}

	public String getName_mk() {
		return name_mk;
	}

	public String getName_en() {
		return name_en;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getValue() {
		return value;
	}

	public String getDate() {
		return date;
	}

	public String getMgm3() {
		return mgm3;
	}
}
