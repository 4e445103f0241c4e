/**
 * 
 * Thrown when the settings in params.cfg cannot start the simulation
 *
 */
public class IllegalInputException extends Exception{

	/**
	 * For a bad setting, the message starts with the setting's name and ends with its value.
	 */
	public IllegalInputException(String message) {
		super(message);
	}
}
