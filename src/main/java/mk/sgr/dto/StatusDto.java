package mk.sgr.dto;

/**
 * The status flag the backend answers a post with.
 */
public class StatusDto {

	public Boolean status;

	public StatusDto(Boolean status) {
		this.status = status;
	}
}
