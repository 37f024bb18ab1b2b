/*
 * Command-line entry point that validates a solution against an instance. It parses the -i, -s and
 * optional -l options, reads the instance, reads the solution using that instance, runs the
 * Validator, and reports VALID or INVALID with the instance name, solution cost and validator
 * messages. Any read failure, whether a null result or an exception, prints a message and exits
 * with status -1 before later steps run. The static path fields are the shared state: argument
 * parsing sets them and the later steps read them.
 */
import java.io.FileWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main
{
	/**
	 * This default is replaced by parse_args because -i is required; the same holds for
	 * solutionFilePath and -s.
	 */
	static public String instanceFilePath = "../../input_output/input.txt"; // File to read the instance.
	static public String solutionFilePath = "../../input_output/output2.txt"; // File to read the solution.
	
	/**
	 * Stays null unless -l is given; null sends the report to standard output instead of a file.
	 */
	static public String loggerFilePath = null;

	// =========================================================================================================
    // =========================================================================================================
	public static void main(String[] args)
	{
		Instance instance = null;
	    Solution solution = null;
		// Must run before the reads: it sets the static paths they use, or exits with -1 on bad
		// arguments.
		parse_args(args);
		
		//---------------------------------------------------------------------------
		// Read Instance File
		try
		{
			InstanceFileReader iReader = new InstanceFileReader();
			// A null result means the header was rejected and the reason is in getMessages();
			// other format problems throw and reach the catch below.
			instance = iReader.readInstanceFile(instanceFilePath);
	        if (instance == null)
	        {
	        	System.out.println(new StringBuilder("Unexpected error while reading the instance file '")
	        			.append(instanceFilePath)
	        			.append("'\nI retrieved the following message:\n")
	        			.append(iReader.getMessages())
	        			.append("\n\nAborting...")
	        			.toString())
	        			;
	        	// Exiting here means later steps never see a null instance.
	        	System.exit(-1);
	        }
			
		} catch(Exception e) {
        	System.out.println(new StringBuilder("Unexpected error while reading the instance file '")
        			.append(instanceFilePath)
        			.append("'\nI retrieved the following message:\n")
        			.append(e.toString())
        			.append("\n\nAborting...")
        			.toString())
        			;
        	System.exit(-1);
		}		
		
		//---------------------------------------------------------------------------
		// Read Solution File
		try
		{
			
			SolutionFileReader sReader = new SolutionFileReader();
			// The solution reader takes the parsed instance, so this step depends on the instance
			// read above having succeeded.
			solution = sReader.readSolutionFile(solutionFilePath, instance);
	        if (solution == null)
	        {
	        	System.out.println(new StringBuilder("Unexpected error while reading the solution file '")
	        			.append(solutionFilePath)
	        			.append("'\nI retrieved the following message:\n")
	        			.append(sReader.getMessages())
	        			.append("\n\nAborting...")
	        			.toString())
	        			;
	        	System.exit(-1);
	        }
			
		} catch(Exception e) {
        	System.out.println(new StringBuilder("Unexpected error while reading the solution file '")
        			.append(solutionFilePath)
        			.append("'\nI retrieved the following message:\n")
        			.append(e.toString())
        			.append("\n\nAborting...")
        			.toString())
        			;
        	System.exit(-1);
		}		
	
		//---------------------------------------------------------------------------
		// Verify solution
		Validator validator = new Validator(instance, solution);
		boolean isValid = validator.isSolutionValid();
		//---------------------------------------------------------------------------
		// Writting output

		String outputStr =  new StringBuilder()
				.append("Result: ").append(isValid?"VALID":"INVALID").append("\n")
				.append("Instance: ").append(instance.name).append("\n")
    			.append("Solution cost: ").append(solution.cost).append("\n\n")
    			.append(validator.getMessage())
    			.toString();
		
		// With -l the report goes only to the file and is not also printed.
		if (loggerFilePath != null) writeToLogger(outputStr);
		
		else System.out.println(outputStr);
	}
	
	// ================================================================================================
	// ================================================================================================
	private static void writeToLogger(String outputStr)
	{
		try {
		      // FileWriter creates the file or truncates an existing one, so each run replaces the
		      // previous log.
		      FileWriter myWriter = new FileWriter(loggerFilePath);
		      myWriter.write(outputStr);
		      myWriter.close();
		      
		} catch(Exception e) {
        	System.out.println(new StringBuilder("Unexpected error while writting to log file '")
        			.append(loggerFilePath)
        			.append("'\nI retrieved the following message:\n\n")
        			.append(e.toString())
        			.append("\n\nAborting...")
        			.toString())
        			;
        	// A write failure exits with -1 even though validation itself has finished.
        	System.exit(-1);
		}
	}
	
	// ================================================================================================
	// ================================================================================================
	private static void parse_args(String[] args)
	{
		Options options = new Options();

		Option opHelp = new Option("h", "help", false, "Print this help message.");
		options.addOption(opHelp);

		Option opInstance = new Option("i", "instance", true, "Instance file path.");
	    opInstance.setArgName("file");
	    // A missing required option makes parse throw a ParseException, which the catch below
	    // handles.
	    opInstance.setRequired(true);
	    options.addOption(opInstance);
	    
		Option opSolution = new Option("s", "solution", true, "Solution file path.");
	    opSolution.setArgName("file");
	    opSolution.setRequired(true);
	    options.addOption(opSolution);
		

		Option opLogger = new Option("l", "logfile", true, "File to save the validation output (instead of printing out directly).");
	    opLogger.setArgName("file");
	    options.addOption(opLogger);

	    CommandLineParser parser = new DefaultParser();
	    HelpFormatter formatter = new HelpFormatter();
	    CommandLine cmd;
	    
	    //---------------------------------------------------
	    try
 	    { 
	    	cmd = parser.parse(options, args);

	        // Help is printed but execution continues; because -i and -s are required, -h given
	        // alone fails parsing first and prints help from the catch instead.
	        if (cmd.hasOption("help")) formatter.printHelp(Constants.STR_EXE_NAME+" -i < file> -s < file>", options);
	        
	        instanceFilePath = cmd.getOptionValue("instance");
	        solutionFilePath = cmd.getOptionValue("solution");
	        
	        if (cmd.hasOption("logfile")) loggerFilePath = cmd.getOptionValue("logfile");
	    }        
	    catch (ParseException e)
	    {
	    	System.out.println(new StringBuilder()
	    			.append("ARGUMENT ERROR \"").append(e.getMessage()).append("\"\n")
	    			.toString());
	        formatter.printHelp(Constants.STR_EXE_NAME+" -i < file> -s < file>", options);
	        
	        System.exit(-1);
	    }	    
	}
	// ================================================================================================
}
