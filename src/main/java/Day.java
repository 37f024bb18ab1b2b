import java.util.ArrayList;
import java.util.List;

public class Day 
{
	/**
	 * Outer index is the machine and inner index is the block within the day.
	 */
	public List<List<Task>>  tasks = new ArrayList<List<Task>>();  // The planning for that day: tasks[Machine][Block]
	public List<Integer>    shippedRequests = new ArrayList<Integer>();
	/**
	 * Stock is the end-of-day level, so it already includes this day's production and shipments.
	 */
	public List<Integer> 	stock = new ArrayList<Integer>();     // stock[Item]: stock left at the END of the day.
	public List<Integer>    production =  new ArrayList<Integer>();   // production[Item]: production throughout the day.
	public List<Integer>    maints = new ArrayList<Integer>(); // id of the machines that will be maintained that day (used for printing)
	
	public boolean        hasNightShift;        // check if there is any machine working during night shift today
	public boolean        hasParallelTask;      // check if there is any tasks in parallel for today
	public boolean        hasOvertime;          // check if the production results in overtime today
	
	
	Day()  { }
	
	@Override
	public String toString()
	{
		String str = 
			""
			; 
		// Rows are blocks and columns are machines, so every machine must hold the same number of
		// blocks; tasks.get(0) throws on a day with no machines.
		for(int b=0;b<tasks.get(0).size();b++)
		{
			str += b+";";
			for(int m=0;m<tasks.size();m++)
			{
				str += tasks.get(m).get(b).toString();
				if (m!=tasks.size()-1)
					str +=";";
			}						
			str+="\n";					
		}
	    return str;
	}	
}
