import java.util.ArrayList;
import java.util.List;

public class Instance 
{
	public String name;
	public int numMachines;
	public int numItems;
	public int numDays;
	public int numRequests;
	public int numBlocks;
	
	/**
	 * The history window counts days before day 0, so these two values are read only from the
	 * header, never from planned days.
	 */
	public int minNightShifts; // Minimum number of night shifts each machine must work within the Days_history days prior to 0.
    public int historyNightDays; // Number of days prior to 0 in which we count whether machines have had enough night shifts.
	
	public int be; // Number of blocks for a regular day
	public int bl; // Number of blocks for a night shift
	public int bs; // Number of blocks for a Saturday
	/**
	 * Upper bound on blocks counted for a day, so any block of a day past bo is overtime.
	 */
	public int bo; // Maximum number of blocks counted per day (considering possible overtime)

    public double costOvertime; // Cost for overtime blocks per day
    public double costNight; // Cost for night shift blocks per machine
    public double costParallel; // Cost per day in which parallel tasks are used
    public double penaltyMinStock; // Penalty cost for a unit below minimum stock for one day
	
	public List<Machine> machines = new ArrayList<Machine>();
	public List<Item>    items    = new ArrayList<Item>();
	public List<Request> requests = new ArrayList<Request>();
	
	
	Instance()                                                  { }
	
	@Override
	public String toString()
	{
	    String iStr = String.format(
	    		"Name: %s\n"
	    		+ "#Machines: %d\n"
	    		+ "#Items: %d\n"
	    		+ "#Days: %d\n"
	    		+ "#Requests: %d\n"
	    		+ "#Blocks: %d\n"
	    		+ "MinNightShift: %d\n"
	    		+ "HistoryNight: %d\n"
				, name, numMachines, numItems, numDays, numRequests, numBlocks
				, minNightShifts, historyNightDays)     ; 

		iStr += String.format(
	    		"be: %d\n"
	    		+ "bl: %d\n"
	    		+ "bs: %d\n"
	    		+ "bo: %d\n"
	    		+ "CostOvertime: %.2f\n"
	    		+ "CostNight: %.2f\n"
	    		+ "CostParallel: %.2f\n"
	    		+ "PenaltyStock: %.2f\n"
				, be, bl, bs, bo, costOvertime, costNight, costParallel
				, penaltyMinStock);

		iStr += "========== MACHINES ==========\n";
		 
		for (Machine mac : machines)
			iStr += mac.toString() + "----------\n";
		 
		iStr += "========== ITEMS ==========\n";
		 
		for (Item item : items)
	        	iStr += item.toString() + "-----\n";
	        
		iStr += "========== REQUESTS ==========\n";
		for (Request req : requests)
		    iStr  += req.toString() + "-----\n";
	    return iStr;
	}
	
	/**
	 * Precondition: the pair's first and second are item indexes within the largeSetups matrix of
	 * that machine; out-of-range ids throw IndexOutOfBoundsException.
	 */
	public boolean isLargeSetup(int machId, Pair<Integer, Integer> itemPair)
	{	
		return machines.get(machId).largeSetups.get(itemPair.first).get(itemPair.second);
	}
}
