/*
 * Parses an instance text file into an Instance by reading it strictly line by line in a fixed
 * order. First come 16 header lines of the form 'key: value', then sections for machines, items,
 * per-item machine efficiency, one large-setup matrix, one setup-duration matrix, and request
 * shipping days and demands. Each section begins with one comment line that is read and discarded,
 * and header counts decide how many lines each later section reads. A rejected header makes
 * readInstanceFile return null with the reason in messages; other format errors surface as
 * exceptions.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InstanceFileReader
{	
    /**
     * Holds the reason for the last header failure; it is reset to empty at the start of every
     * readInstanceFile call and stays empty when reading succeeds or ends in an exception.
     */
    private String messages="";
    public String getMessages()	{ return messages; }
    
    // =============================================================================
	public Instance readInstanceFile(String filepath) throws IOException
    {
		// Clearing first keeps a message from an earlier call on the same reader from being
		// reported for this file.
		messages = "";
        File file = new File(filepath);
        // try-with-resources closes the file on every exit path, including the null return and
        // thrown exceptions; IOException and parse exceptions propagate to the caller.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
		
        	// The section readers below each consume the next lines of the shared reader, so their
        	// order must match the file layout; later ones index machines and items created
        	// earlier, and request cost uses item costs, so items must be read before requests.
        	Instance instance = new Instance();
        	//------------------------------------------
            // Set general instance attributes (HEADER DATA)
            boolean good = this.readInstanceHeader(reader, instance);
            // Returns null; the caller checks getMessages() for the reason.
            if (!good) return null;
    
            //------------------------------------------
            // Read Machine Data
            this.readMachineData(reader, instance);
                
            // Read Item Data
            this.readItemData(reader, instance);
        
            // Machine Efficiency
            this.readMachineEfficiency(reader, instance);
        
            // Large Setups
            this.readMachineLargeSetups(reader, instance);
        
            // Setup durations
            this.readMachineSetupDurations(reader, instance);
        
            // Requests
            this.readRequestData(reader, instance);
        
        
            // ===========================
        
        	return instance;
        }
	}
	
	// =============================================================================
	private void readRequestData(BufferedReader reader, Instance instance) throws IOException
	{
		// read request shipping days
		
        String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line
        
		// First request section: one line per request with at least numDays space-separated
		// integers; extra tokens are ignored and a shorter line throws
		// ArrayIndexOutOfBoundsException.
		for (int r=0;r<instance.numRequests;r++)
		{
			Request req = new Request();
	        
			line  = reader.readLine();                // read data line
	        parts = line.split(" ");
	        for (int d=0; d<instance.numDays; d++)
	        {
	        	int v = Integer.parseInt(parts[d]);
	        	// Only the value 1 marks a shipping day; for example '0 1 0 1' with numDays 4
	        	// gives shippingDays [1, 3].
	        	if (v == 1) req.shippingDays.add(d); // add day "d" to the shipping days list
	        }
			instance.requests.add(req);
		}
	
		// read request demands
        dummy  = reader.readLine();  // read comment line
        
		// Second section: one demand line per request, matched to the requests built above by list
		// position, each holding numItems integers in item order.
		for (int r=0; r<instance.numRequests; r++)
		{
			Request req = instance.requests.get(r);
		
			line  = reader.readLine();                // read data line
	        parts = line.split(" ");
	        double cost = 0;
	        for (int i=0; i<instance.numItems; i++)
	        {
	        	req.demand.add(Integer.parseInt(parts[i]));
	        	// Request cost is the sum of item unit cost times demand; for example demands 2
	        	// and 3 on items costing 1.5 and 4.0 give 2*1.5 + 3*4.0 = 15.0.
	        	cost += instance.items.get(i).cost * Integer.parseInt(parts[i]);
	        	if (Integer.parseInt(parts[i])>0) // if the demand of that item in this request is positive, add that item to the items of the request.
	        		req.items.add(i);
	        }	        
	        req.cost=cost;
		}
	}
	
	// =============================================================================
	private void readMachineSetupDurations(BufferedReader reader, Instance instance) throws IOException
	{
		// One numItems x numItems matrix, where row i and column j come straight from line i,
		// token j; it is built once for all machines.
		List< List<Integer> > durations =  new ArrayList< List<Integer> >();
		String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line
        
        for (int i=0; i<instance.numItems; i++)
        {    
	        line  = reader.readLine();  	
	        parts = line.split(" ");
	        
	        durations.add( new ArrayList<Integer>() );	        
	        for (int j=0; j<instance.numItems; j++)
	        {
	        	durations.get(i).add( Integer.parseInt(parts[j]) );
	        }
        }
        
        for (int m=0; m<instance.numMachines; m++)
        {
        	Machine mach = instance.machines.get(m);
        	// Every machine receives the same list object, so a change made through one machine is
        	// visible from all of them; the large-setup matrix below is shared the same way.
        	mach.setupDuration = durations;
        }
	}
	
	// =============================================================================
	private void readMachineLargeSetups(BufferedReader reader, Instance instance) throws IOException
	{
		List< List<Boolean> > setups =  new ArrayList< List<Boolean> >();
		String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line
        
        for (int i=0; i<instance.numItems; i++)
        {    
	        line  = reader.readLine();  	
	        parts = line.split(" ");
	        
	        setups.add( new ArrayList<Boolean>() );	        
	        for (int j=0; j<instance.numItems; j++)
	        {
	        	int v = Integer.parseInt(parts[j]);
	        	// Only 1 becomes true; 0 and every other integer become false.
	        	boolean b = (v==1)?true:false;
	        	setups.get(i).add( b );
	        }
        }
        
        for (int m=0; m<instance.numMachines; m++)
        {
        	Machine mach = instance.machines.get(m);
        	mach.largeSetups = setups;
        }
	}

	// =============================================================================
	private void readMachineEfficiency(BufferedReader reader, Instance instance) throws IOException
	{
		String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line
        
        for (int i=0; i<instance.numItems; i++)
        {    
	        line  = reader.readLine();  	
	        parts = line.split(" ");
	        
	        // Token 0 of each line is skipped and token m+1 goes to machine m, so after all lines
	        // each machine's efficiency list is indexed by item in line order.
	        for (int m=0; m<instance.numMachines; m++)
	        {
	        	Machine mach = instance.machines.get(m);
	        	mach.efficiency.add(  Integer.parseInt(parts[m+1]) );
	        }
        }
	}
	
	// =============================================================================
	private void readItemData(BufferedReader reader, Instance instance) throws IOException
	{
		String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line: Item# / Cost / History / Min stock / Max stock
        
        for (int i=0; i<instance.numItems; i++)
        {    
	        line  = reader.readLine();  	
	        parts = line.split(" ");
	        
			Item item = new Item();
	        
	        // The id is read from the file but not checked against the position; later lookups
	        // such as request cost use the item's list position.
	        item.id     = Integer.parseInt(parts[0]);
	        item.cost   = Double.parseDouble(parts[1]);
	        item.historyStock = Integer.parseInt(parts[2]);
	        item.minStock    = Integer.parseInt(parts[3]);
	        item.maxStock    = Integer.parseInt(parts[4]);
	        
	        instance.items.add(item);
        }
	}
	
	// =============================================================================
	private void readMachineData(BufferedReader reader, Instance instance) throws IOException
	{
		String line, dummy;
        String[] parts;
        
        dummy  = reader.readLine();  // read comment line: Machine#, initSetup, initMaint, noMaint, maintDuration
        
        for (int m=0; m<instance.numMachines; m++)
        {    
	        line  = reader.readLine();  	
	        parts = line.split(" ");
	        
	        Machine mach = new Machine();
	        
	        mach.id     = Integer.parseInt(parts[0]);
	        mach.historySetup = Integer.parseInt(parts[1]);
	        mach.historyMaint = Integer.parseInt(parts[2]);
	        mach.maxDaysNoMaint = Integer.parseInt(parts[3]);
	        mach.maintDuration = Integer.parseInt(parts[4]);
	        
	        instance.machines.add(mach);
        }
	}

	// =============================================================================
	private boolean readInstanceHeader(BufferedReader reader, Instance instance) throws IOException
	{
		String line;
        String[] parts, fields;
        
        
        // Exactly 16 header lines are consumed, each split on ': ' and its key then on '_'; a
        // missing line or a line without ': ' throws instead of returning false.
        for (int l=0;l<16;l++)    // header have 16 lines in the instance
        {    
	        line  = reader.readLine();  	
	        parts = line.split(": ");
	        fields = parts[0].split("_"); // fields of the variable on this line
	        
	        boolean succ = getHeaderFieldValue(fields, parts[1], instance);
	        if (!succ)
	        {
	        	// Reading stops at the first unrecognised key, leaving the rest of the file
	        	// unread.
	        	messages = "Unexpected error while reading instance file HEADER. Is it correctly formatted?";
	        	return false;
	        }
        }        
	
        return true;
	}

	// =============================================================================
	private boolean getHeaderFieldValue(String[] fields, String sValue, Instance instance)
	{		
		// Dispatches on the first key word, and for grouped keys on the third or fourth word, by
		// exact case-sensitive match; unknown words return false, while non-numeric values throw
		// NumberFormatException and keys with too few words throw ArrayIndexOutOfBoundsException.
		if (fields[0].compareTo("Instance") == 0)  instance.name = sValue;

		else if (fields[0].compareTo("Number") == 0) 
		{
			// Example: 'Number_of_machines: 5' splits into the words Number, of, machines, so
			// fields[2] selects numMachines and it becomes 5.
			if (fields[2].compareTo("machines") == 0) 			instance.numMachines = Integer.parseInt(sValue);
			else if (fields[2].compareTo("different") == 0) 	instance.numItems = Integer.parseInt(sValue);
			else if (fields[2].compareTo("days") == 0) 			instance.numDays = Integer.parseInt(sValue);
			else if (fields[2].compareTo("requests") == 0) 		instance.numRequests = Integer.parseInt(sValue);
			else if (fields[2].compareTo("blocks") == 0) 		instance.numBlocks = Integer.parseInt(sValue);
			else return false;
		}

		else if (fields[0].compareTo("Index") == 0) 
		{
			// The fourth key word must be exactly e, l, s or o to set be, bl, bs or bo
			// respectively.
			if (fields[3].compareTo("e") == 0) 			instance.be = Integer.parseInt(sValue);
			else if (fields[3].compareTo("l") == 0) 	instance.bl = Integer.parseInt(sValue);
			else if (fields[3].compareTo("s") == 0) 	instance.bs = Integer.parseInt(sValue);
			else if (fields[3].compareTo("o") == 0) 	instance.bo = Integer.parseInt(sValue);
			else return false;
		}

		else if (fields[0].compareTo("Past") == 0) 
			instance.historyNightDays = Integer.parseInt(sValue);
		else if (fields[0].compareTo("Min") == 0) 
			instance.minNightShifts = Integer.parseInt(sValue);
		
		else if (fields[0].compareTo("Cost") == 0) 					
		{
			if (fields[2].compareTo("overtime") == 0) 			instance.costOvertime = Double.parseDouble(sValue);
			else if (fields[2].compareTo("nightShift") == 0) 	instance.costNight = Double.parseDouble(sValue);
			else if (fields[2].compareTo("parallel") == 0) 		instance.costParallel = Double.parseDouble(sValue);
			else return false;
		}

		else if (fields[0].compareTo("Penalty") == 0) 
			instance.penaltyMinStock = Double.parseDouble(sValue);
		else return false;

		// A key that appears twice keeps its later value, and a key never seen leaves its field at
		// 0 (or name at null); neither case is reported.
		return true;
	}
}
