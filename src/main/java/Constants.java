/**
 * Shared constant values: a version string, the executable name shown in the command-line help
 * text, -1 markers for no item, shipment or block, the one-letter task type codes and the small
 * double EPSILON.
 */
public class Constants 
{
	// ================================================= ALGORITHM CONSTANTS
	// ================================================
	public static final String STR_VERSION 					= "1";
	public static final String STR_EXE_NAME 				= "AspValidator";
	
	public static final Integer NO_ITEM 					= -1;
	public static final Integer NO_SHIPMENT 				= -1;
	public static final Integer NO_BLOCK 					= -1;
	
	public static final String STR_TASK_IDLE  				= "IDLE";
	public static final String STR_TASK_SETUP  				= "S";
	public static final String STR_TASK_MAINTENANCE  		= "M";
	public static final String STR_TASK_PRODUCTION  		= "I";
	
	public static final double EPSILON      			   = 0.000001;
}
