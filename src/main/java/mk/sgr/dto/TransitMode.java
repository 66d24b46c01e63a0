package mk.sgr.dto;

/**
 * One leg part of a transit route: walking, or a bus whose line is in addInfo.
 */
public class TransitMode {

	public static final int MODE_WALKING = 0;
	public static final int MODE_BUS = 1;

	public int mode;
	public String addInfo;
}
